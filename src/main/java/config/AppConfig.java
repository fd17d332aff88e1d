package config;

/**
 * App-wide settings held in memory.
 */
public class AppConfig {

    /**
     * The application server's address without its last path segment, sent as Referer with the
     * business server's requests; set from the config centre's server URL.
     */
    public static String referer = "";
}
