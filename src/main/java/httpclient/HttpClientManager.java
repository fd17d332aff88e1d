package httpclient;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The one HTTP client set-up that the map screens share: each screen adds the interceptor that
 * rewrites its tile requests.
 */
public final class HttpClientManager {

    private static final HttpClientManager INSTANCE = new HttpClientManager();

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public synchronized HttpClientManager addInterceptor(Interceptor interceptor) {
        builder.addInterceptor(interceptor);
        return this;
    }
}
