/*
 * Part of the stand-in server (see StandInServer): one request, with its path parameters, query,
 * form fields (url-encoded or multipart) and JSON body.
 */
package com.seltanex.timehut.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {
    public final StandInServer server;
    public final String method;
    /** The path without the leading "/" and without the locale segment the app puts first (e.g. "en/"). */
    public final String route;
    public final Map<String, String> pathParams = new LinkedHashMap<>();
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, String> form = new LinkedHashMap<>();
    /** Multipart file parts by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final byte[] body;
    public final Map<String, List<String>> headers;

    Call(StandInServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.method = exchange.getRequestMethod();
        this.headers = exchange.getRequestHeaders();
        // A path that starts with "//" (the OSS SDK sends "//pictures/x.jpg") is read as
        // "//authority/path": its first segment is taken back from the authority.
        java.net.URI uri = exchange.getRequestURI();
        String rawPath = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
        String path = rawPath.replaceAll("/+", "/").replaceFirst("^/", "");
        this.route = path.replaceFirst("^[a-z]{2}(-[A-Za-z]{2,4})?/", "");
        parse(exchange.getRequestURI().getRawQuery(), query);
        this.body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), form);
        } else if (type != null && type.startsWith("multipart/")) {
            Multipart.parse(type, body, form, files);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    /** A value from the form, then the JSON body, then the query; null when absent. */
    public String param(String name) {
        if (form.containsKey(name)) {
            return form.get(name);
        }
        JsonObject json = json();
        if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return query.get(name);
    }

    public JsonObject json() {
        if (body.length == 0 || body[0] != '{') {
            return null;
        }
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The token the app sends in the X-Auth-Token header, or null. */
    public String token() {
        return header("X-Auth-Token");
    }
}
