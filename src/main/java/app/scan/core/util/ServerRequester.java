package app.scan.core.util;

/**
 * Fetches the init file for an appId from the maker's server. The base URL comes only from the
 * system property {@value #BASE_URL_PROPERTY}.
 */
public class ServerRequester {

    public static final String BASE_URL_PROPERTY = "qnble.server.url";

    private ServerRequester() {
    }

    /**
     * @return the packed response text
     */
    public static String requestData(String appId) throws Exception {
        // LATER
        return null;
    }
}
