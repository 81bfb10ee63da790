/*
 * Stand-in for the app's backend: the HR server behind retrofitapi/ApiInterface (both ApiClient
 * base URLs), the profile-image and attachment hosts, the store listing page the update check
 * reads, and the reverse-geocoding service. A small HTTP server on 127.0.0.1 (JDK HttpServer +
 * gson) answering from an in-memory Store seeded from stubs/server/seed.json. Test code only.
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Router router = new Router();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Starts on 127.0.0.1:port (0 = any free port, see port()) with a freshly seeded store. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer server = new StubServer(http, Store.load());
            Router router = server.router;
            Store store = server.store;
            AuthApi.register(router, store);
            DashboardApi.register(router, store);
            ProfileApi.register(router, store);
            AttendanceApi.register(router, store);
            TimesheetApi.register(router, store);
            ExpenseApi.register(router, store);
            TaskApi.register(router, store);
            RequisitionApi.register(router, store);
            GoalSalesApi.register(router, store);
            LeaveApi.register(router, store);
            StaticApi.register(router, store);
            http.createContext("/", server::handle);
            http.setExecutor(server.executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            path = java.net.URLDecoder.decode(path, "UTF-8");
            Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
            Router.Handler handler = router.find(path);
            Reply reply;
            if (handler == null) {
                reply = Reply.json(404, GSON.toJson(Json.status("error", "No such path: " + path)));
            } else {
                Object result;
                synchronized (store) {
                    result = handler.handle(request);
                }
                reply = result instanceof Reply ? (Reply) result : Reply.json(200, GSON.toJson((JsonElement) result));
            }
            if (Boolean.getBoolean("stubserver.log")) {
                System.err.println(exchange.getRequestMethod() + " /" + path + " -> " + reply.status);
            }
            send(exchange, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, Reply.json(500, GSON.toJson(Json.status("error", String.valueOf(e)))));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** Runs on the port given (default 8089) until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        System.setProperty("stubserver.log", System.getProperty("stubserver.log", "true"));
        StubServer server = start(port);
        System.err.println("Stub server on http://127.0.0.1:" + server.port() + "/");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }
}
