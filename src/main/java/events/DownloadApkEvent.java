package events;

/** The task page asks to download an app update from this address. */
public class DownloadApkEvent {
    private final String url;

    public DownloadApkEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
