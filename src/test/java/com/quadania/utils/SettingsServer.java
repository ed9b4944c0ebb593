/*
 * Serves HTTP on a loopback port chosen by the system and points the JVM's http proxy properties
 * at it, so plain-HTTP requests to any host reach it. Each request's raw path is recorded. After
 * the configured delay, the request gets the status and body last set through answer.
 */
package com.quadania.utils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * The audio settings server on this machine: the JVM's proxy settings send NetUtils's request to it.
 */
public class SettingsServer {

    public final List<String> paths = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    /**
     * These fields are volatile because answer runs on the test thread while handle reads them on
     * the server's pool threads.
     */
    private volatile int status = 200;
    private volatile String body = "";
    private volatile long delayMillis;

    public SettingsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // The properties are global and stop does not reset them, so each new server takes them
        // over.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static String settingsJson(String modelType, int modelTypeLength, int audioType) {
        return "{\"modelType\":\"" + modelType + "\",\"modelTypeLength\":" + modelTypeLength + ",\"audioType\":"
                + audioType + ",\"micType\":7,\"streamType\":0,\"useBuildInAec\":1}";
    }

    public void answer(int status, String body, long delayMillis) {
        this.status = status;
        this.body = body;
        this.delayMillis = delayMillis;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The path is recorded before the delay, so it shows up even when the client has already
        // timed out.
        paths.add(exchange.getRequestURI().getRawPath());
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // With an empty body the length is 0, which this server takes as a chunked reply of
        // unknown size; closing the stream ends it.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
