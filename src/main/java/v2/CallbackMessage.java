package v2;

import com.garralin.cloudquery_leader.websocket.common.ICallback;

/**
 * A socket result on its way to the main thread: the callback and what to hand it.
 */
public class CallbackMessage {

    private final ICallback callback;
    private final Object data;

    public CallbackMessage(ICallback callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    public ICallback getCallback() {
        return callback;
    }

    public Object getData() {
        return data;
    }
}
