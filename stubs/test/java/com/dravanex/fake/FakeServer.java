/*
 * Stand-in (not the real thing) for the maker's server, on localhost at a free port (JDK
 * com.sun.net.httpserver). It records the Wi-Fi device registrations that WifiRegisterTask posts
 * and accepts them; as the licence server it always refuses (packed {"code":"50000"}). start()
 * points the system property qnble.server.url at it.
 */
package com.dravanex.fake;

import app.scan.core.util.ServerRequester;

import com.qn.device.out.WifiRegisterTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yl.pack.YLPacker;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FakeServer {

    /** Each registration's form fields (appId, mac, modelId). */
    public final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();

    private HttpServer server;

    public FakeServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(WifiRegisterTask.PATH_REGISTER, exchange -> {
            registrations.add(readForm(exchange));
            answer(exchange, "{\"code\":\"20000\"}");
        });
        server.createContext(ServerRequester.PATH_INIT_FILE,
                exchange -> answer(exchange, YLPacker.pack("{\"code\":\"50000\"}")));
        server.start();
        System.setProperty(ServerRequester.BASE_URL_PROPERTY,
                "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        return this;
    }

    /** Stops answering; the property keeps pointing here, so requests then fail. */
    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
