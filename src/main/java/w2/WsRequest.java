package w2;

/**
 * A request sent over the instant-message socket, with how many times it has been tried.
 */
public class WsRequest {

    private final Object data;
    private final int retryCount;

    public WsRequest(Object data, int retryCount) {
        this.data = data;
        this.retryCount = retryCount;
    }

    public Object getData() {
        return data;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
