/*
 * Part of the stand-in server (see StandInServer): the chat's sticker groups (GET emojis), a fixed
 * catalogue with a version the app keeps to tell whether it holds the latest, and the stickers'
 * pictures (plain placeholders, one colour a sticker).
 */
package com.seltanex.timehut.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ExpressionRoutes {
    public static final String VERSION = "1";

    /** Group id, group name, then its stickers' names. */
    private static final String[][] GROUPS = {
            {"piggy", "Piggy", "hello", "love", "haha", "sleepy", "cry", "thanks"},
            {"family", "Family", "hug", "kiss", "miss_you", "good_night"},
    };

    private ExpressionRoutes() {
    }

    public static void register(StandInServer s) {
        s.route("GET", "emojis", call -> {
            Accounts.user(call);
            // The app already holds this version: no groups, it keeps its own.
            if (VERSION.equals(call.param("version")))
                return Collections.singletonMap("version", VERSION);
            String base = call.server.url() + "emojis/";
            List<Object> groups = new ArrayList<>();
            for (String[] g : GROUPS) {
                List<Object> stickers = new ArrayList<>();
                for (int i = 2; i < g.length; i++) {
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("id", g[0] + "_" + g[i]);
                    e.put("name", g[i]);
                    e.put("url", base + g[0] + "/" + g[i] + ".png");
                    stickers.add(e);
                }
                Map<String, Object> j = new LinkedHashMap<>();
                j.put("id", g[0]);
                j.put("name", g[1]);
                j.put("icon", base + g[0] + "/" + g[2] + ".png");
                j.put("expressions", stickers);
                groups.add(j);
            }
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("version", VERSION);
            j.put("list", groups);
            return j;
        });
        s.route("GET", "emojis/{group}/{file}", call -> {
            for (String[] g : GROUPS) {
                for (int i = 2; i < g.length; i++) {
                    if (g[0].equals(call.path("group")) && (g[i] + ".png").equals(call.path("file"))) {
                        BufferedImage picture = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                        Graphics2D paint = picture.createGraphics();
                        paint.setColor(Color.getHSBColor((g[i].hashCode() & 0xff) / 255f, 0.5f, 0.9f));
                        paint.fillRect(0, 0, 96, 96);
                        paint.dispose();
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        ImageIO.write(picture, "png", png);
                        return new StandInServer.Raw(200, "image/png", png.toByteArray());
                    }
                }
            }
            throw new StandInServer.Fail(404, 404, "No such sticker");
        });
    }
}
