/*
 * Stand-in for the app's own REST API server, which can't be had here. A small HTTP server (JDK
 * com.sun.net.httpserver + Gson) on 127.0.0.1 at a free port that keeps its data in memory and
 * answers the routes the app's Retrofit services call, computed from what was sent.
 */
package com.seltanex.timehut.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    /** What a route returns: an object that Gson writes as the JSON body (null: an empty 200). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Thrown by a handler to answer with an error status and the app's error body. */
    public static final class Fail extends RuntimeException {
        final int status;
        final int code;

        public Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A response written as it is, with its own status and headers (e.g. OSS XML), not JSON. */
    public static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private static StandInServer running;

    public final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    /** Every request seen, "METHOD path", for the tests to check what the app called. */
    public final List<String> requests = new ArrayList<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        // Route groups, one class a part of the API.
        StatisticsRoutes.register(this);
        Accounts.register(this);
        FamilyRoutes.register(this);
        SettingRoutes.register(this);
        TimelineRoutes.register(this);
        MomentRoutes.register(this);
        UploadRoutes.register(this);
        MapRoutes.register(this);
        ShareRoutes.register(this);
        ExpressionRoutes.register(this);
        LetterRoutes.register(this);
        VipRoutes.register(this);
        TagRoutes.register(this);
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer();
            server.http.start();
            running = server;
        }
        return running;
    }

    public static synchronized StandInServer get() {
        return running;
    }

    /** The base URL the app's API setting points at, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Registers METHOD PATH; a path segment "{name}" matches one segment, read by Call.path(name);
     * a last "{name*}" matches the rest of the path, slashes and all.
     */
    public synchronized void route(String method, String path, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)(\\*?)\\}").matcher(path);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append(m.group(2).isEmpty() ? "([^/]+)" : "(.+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            Call call = new Call(this, exchange);
            synchronized (this) {
                requests.add(call.method + " " + call.route);
                body = dispatch(call);
            }
        } catch (Fail f) {
            status = f.status;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", f.code);
            error.put("error", f.getMessage());
            error.put("message", f.getMessage());
            body = error;
        } catch (Exception e) {
            status = 500;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", 500);
            error.put("error", String.valueOf(e));
            body = error;
        }
        if (body instanceof Raw) {
            Raw raw = (Raw) body;
            for (Map.Entry<String, String> h : raw.headers.entrySet()) {
                exchange.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            exchange.getResponseHeaders().add("Content-Type", raw.contentType);
            exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(raw.body);
            }
            return;
        }
        byte[] bytes = (body == null ? "{}" : body instanceof String ? (String) body : gson.toJson(body))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(Call call) throws Exception {
        boolean pathKnown = false;
        // Fixed paths win over patterns: "moments/deleted" before "moments/{id}".
        List<Route> ordered = new ArrayList<>();
        for (Route r : routes) {
            if (r.names.isEmpty()) {
                ordered.add(r);
            }
        }
        for (Route r : routes) {
            if (!r.names.isEmpty()) {
                ordered.add(r);
            }
        }
        for (Route r : ordered) {
            Matcher m = r.pattern.matcher(call.route);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method.equals(call.method)) {
                continue;
            }
            for (int i = 0; i < r.names.size(); i++) {
                call.pathParams.put(r.names.get(i), m.group(i + 1));
            }
            return r.handler.handle(call);
        }
        throw new Fail(pathKnown ? 405 : 404, pathKnown ? 405 : 404, "no route " + call.method + " " + call.route);
    }
}
