// Stand-in for the push-registration server that fcm.AKSFirebaseInstanceIDService posts the token to
// (R.string.fcm_url): answers POST /fcm/register on localhost with 200 and records each JSON body.
package com.pelnenex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds to the loopback address only, so only the same machine can reach it; any method other than
 * POST gets 405 with no body. Each POST body is read as UTF-8 and appended to an in-memory list
 * after the reply is sent, and record's notifyAll wakes any test thread blocked in awaitLastBody.
 */
public class FcmRegistrationServer {

    public static final int DEFAULT_PORT = 18089;
    public static final String PATH = "/fcm/register";
    private static final byte[] REPLY = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);

    private final List<String> mBodies = new ArrayList<>();
    private HttpServer mServer;

    public static void main(String[] args) throws IOException {
        new FcmRegistrationServer().start(DEFAULT_PORT);
        System.out.println("Listening on http://localhost:" + DEFAULT_PORT + PATH);
    }

    public synchronized void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    exchange.close();
                    return;
                }
                String body = readAll(exchange.getRequestBody());
                System.out.println("POST " + PATH + " " + body);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, REPLY.length);
                OutputStream os = exchange.getResponseBody();
                os.write(REPLY);
                os.close();
                record(body);
            }
        });
        mServer.start();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** Returns null when nothing has been posted yet. */
    public synchronized String getLastBody() {
        return mBodies.isEmpty() ? null : mBodies.get(mBodies.size() - 1);
    }

    /** Waits until at least one body has arrived; returns the last one, or null after the timeout. */
    public synchronized String awaitLastBody(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        long left = timeoutMillis;
        while (mBodies.isEmpty() && left > 0) {
            wait(left);
            left = end - System.currentTimeMillis();
        }
        return getLastBody();
    }

    private synchronized void record(String body) {
        mBodies.add(body);
        notifyAll();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
