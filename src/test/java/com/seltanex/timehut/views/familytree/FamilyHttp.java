package com.seltanex.timehut.views.familytree;

import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.server.StandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain requests to the stand-in server with the signed-in user's token, for what a browser or
 * another client would send.
 */
final class FamilyHttp {
    private FamilyHttp() {
    }

    /** PUT with a form body; returns the status. */
    static int put(String route, String form) {
        return send("PUT", route, form, FORM).status;
    }

    /** POST with a form body; returns the status. */
    static int post(String route, String form) {
        return send("POST", route, form, FORM).status;
    }

    /** POST with a JSON body; returns the status. */
    static int postJson(String route, String json) {
        return send("POST", route, json, "application/json").status;
    }

    /** GET; returns the body. */
    static String get(String url) {
        return send("GET", url, null, null).body;
    }

    private static final class Answer {
        int status;
        String body;
    }

    private static final String FORM = "application/x-www-form-urlencoded";

    private static Answer send(String method, String route, String form, String type) {
        try {
            String url = route.startsWith("http") ? route : StandInServer.get().url() + "en/" + route;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (THNetworkHelper.getAuthToken() != null)
                c.setRequestProperty("X-Auth-Token", THNetworkHelper.getAuthToken());
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            Answer a = new Answer();
            a.status = c.getResponseCode();
            try (InputStream in = a.status < 400 ? c.getInputStream() : c.getErrorStream()) {
                a.body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return a;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
