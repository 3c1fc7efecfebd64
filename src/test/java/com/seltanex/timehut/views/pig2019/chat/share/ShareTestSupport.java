package com.seltanex.timehut.views.pig2019.chat.share;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.FamilyRoutes;
import com.seltanex.timehut.server.StandInServer;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Family set-ups for the share tests: a relative with an account of their own joins the user's
 * family the way an invitation link does it.
 */
final class ShareTestSupport {
    private ShareTestSupport() {
    }

    /**
     * me invites with a link, the relative (an account of their own) opens it; then me is signed
     * in again with the family reloaded. Returns the relative.
     */
    static Accounts.User relativeJoins(Accounts.User me) {
        Accounts.User relative = HomeTestSupport.newUser();
        relative.name = "Dad " + relative.id;
        HomeTestSupport.signIn(me);
        assertEquals(200, send("POST", "family_invitations", "family_invitation%5Bfamily%5D=true"));
        FamilyRoutes.Invitation inv = null;
        for (FamilyRoutes.Invitation i : FamilyRoutes.get().invitations.values()) {
            if (i.inviterId == me.id)
                inv = i;
        }
        assertNotNull(inv);
        HomeTestSupport.signIn(relative);
        assertEquals(200, send("PUT", "family_invitations/connect", "connect_id=" + inv.code.replace("#", "%23")));
        HomeTestSupport.signIn(me);
        idle();
        return relative;
    }

    /** A form request with the signed-in user's token, as another client would send it. */
    private static int send(String method, String route, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.get().url() + "en/" + route).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("X-Auth-Token", THNetworkHelper.getAuthToken());
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return c.getResponseCode();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
