/*
 * Posts a form-encoded body over HttpURLConnection and returns the whole response text;
 * requestData is the init-file request built on post. The base URL is read again on every call, so
 * setting the property affects the next request, and no request can succeed before it is set. post
 * reports every failure as IOException.
 */
package app.scan.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the maker's server: fetches the init file for an appId and posts form requests. The
 * base URL comes only from the system property {@value #BASE_URL_PROPERTY}.
 */
public class ServerRequester {

    public static final String BASE_URL_PROPERTY = "qnble.server.url";

    /**
     * Path of the init file request.
     */
    public static final String PATH_INIT_FILE = "/sdk/init";

    /**
     * Used for both the connect timeout and the timeout of each read.
     */
    private static final int TIMEOUT_MS = 10_000;

    private ServerRequester() {
    }

    /**
     * @return the packed response text
     */
    public static String requestData(String appId) throws Exception {
        return post(PATH_INIT_FILE, "appId", appId);
    }

    /**
     * Posts the name/value pairs form-encoded to the base URL plus path.
     *
     * @return the response body (UTF-8)
     * @throws IOException when no base URL is set, the server cannot be reached or answers other
     *                     than 200
     */
    public static String post(String path, String... namesAndValues) throws IOException {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IOException("no server URL, set " + BASE_URL_PROPERTY);
        }
        StringBuilder form = new StringBuilder();
        // Pairs are taken two at a time, and a trailing name without a value is dropped. Only
        // values are encoded: ("appId", "a b") gives appId=a+b.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the output stream sends the body before getResponseCode waits for the
            // answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any code other than 200, including other 2xx codes, counts as failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("server answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs in finally so the connection is released on success and on every exception
            // path.
            connection.disconnect();
        }
    }
}
