/*
 * Tests the invitation path in which an invitation link travels by SMS and its page yields a code
 * that another user's app picks up from the clipboard. The first test captures the link from the
 * SMS Intent that the invite screen starts, fetches the page to read the code, then signs in a
 * second user and places the code on the clipboard before building the family management screen.
 * It then checks both the new family relation and the sharing of a child chosen on the invite
 * page. The second test uses an invitation once, replays its code as a third user, and checks that
 * no relation is created and the clipboard keeps the code.
 */
package com.seltanex.timehut.views.familytree;

import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.tap;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.addMember;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.launched;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.FamilyRoutes;
import com.seltanex.timehut.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.timehut.views.auth.correlation.AddFamilyOrFriendsActivity;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * C5: a parent invites family with a link sent by SMS; the link's page puts the invitation code on
 * the clipboard, and the app of the one invited joins the family with it.
 */
@RunWith(StandInRunner.class)
public class AddFamilyOrFriendsInviteTest {

    /**
     * Places text on the app's clipboard as a plain-text clip with an empty label, the way a
     * copied code would arrive.
     */
    private static void clipboard(String text) {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", text));
    }

    @Test
    public void invitesByLinkAndTheInviteeJoins() {
        Accounts.User mom = HomeTestSupport.newUser();
        HomeTestSupport.signIn(mom);
        // Amy is added before the invitation is made, and her id is kept so the test can later
        // confirm that she is shared with the invitee.
        long amy = Long.parseLong(addMember("Amy", "daughter", "2020-02-02").getMId());

        // The add screen is built from the Intent that launchActivity(host, false, "test") yields,
        // so it carries the same extras as that call.
        AddFamilyOrFriendsActivity add = Robolectric.buildActivity(AddFamilyOrFriendsActivity.class, launched(host -> AddFamilyOrFriendsActivity.launchActivity(host, false, "test"))).setup().get();
        // Tapping the phone-invite button is what leads to the SMS Intent searched for below.
        tap(add, R.id.add_family_or_friends_activity_invite_with_phone_btn);

        // The link goes out by SMS.
        AtomicReference<String> link = new AtomicReference<>();
        // Scans every Intent the screen has started for an sms_body extra and takes the first http
        // token in that body; if several bodies match, the last one wins, and the poll ends once
        // any link is found.
        waitUntil("the invitation link to be sent", () -> {
            for (Intent started : started(add)) {
                String text = started.getStringExtra("sms_body");
                // Intents without an sms_body extra give a null matcher and are skipped.
                Matcher m = text == null ? null : Pattern.compile("http\\S+").matcher(text);
                if (m != null && m.find())
                    link.set(m.group());
            }
            return link.get() != null;
        });
        String url = link.get();

        // The one invited opens the link; its page hands over the code.
        JsonObject page = JsonParser.parseString(FamilyHttp.get(url)).getAsJsonObject();
        // The code is read from the page's JSON field code, which is the value the invitee's app
        // is expected to find on the clipboard.
        String code = page.get("code").getAsString();
        // A well-formed code starts with time# and ends with #hut.
        assertTrue(code.startsWith("time#") && code.endsWith("#hut"));

        Accounts.User dad = HomeTestSupport.newUser();
        HomeTestSupport.signIn(dad);
        // The code goes on the clipboard before the management screen is built, so it is already
        // there when the screen starts.
        clipboard(code);
        Robolectric.buildActivity(FamilyMemberManagementActivity.class).setup();
        // Joining is asynchronous, so the test polls until the server holds a relation between mom
        // and dad.
        waitUntil("dad to join mom's family", () -> FamilyRoutes.get().relation(mom.id, dad.id) != null);
        FamilyRoutes.Relation r = FamilyRoutes.get().relation(mom.id, dad.id);
        assertEquals("can_upload", r.permission);
        // The relation must be marked as family, not friend.
        assertTrue(r.family);
        // Dad's local member store must also learn of mom, not only the server.
        waitUntil("dad's app to know mom", () -> MemberProvider.getInstance().getMemberById(String.valueOf(mom.id)) != null);
        // Amy, chosen on the invite page, is shared with dad with the permission chosen there.
        assertEquals("can_upload", FamilyRoutes.get().relation(amy, dad.id).permission);
        // The shared child has to reach dad's local store as well.
        waitUntil("dad's app to know Amy", () -> MemberProvider.getInstance().getMemberById(String.valueOf(amy)) != null);
    }

    @Test
    public void aUsedCodeDoesNotWorkAgain() {
        // Three users: mom invites, dad uses the code, and other tries to use the same code again.
        Accounts.User mom = HomeTestSupport.newUser();
        Accounts.User dad = HomeTestSupport.newUser();
        Accounts.User other = HomeTestSupport.newUser();
        HomeTestSupport.signIn(mom);
        FamilyRoutes.Invitation inv = null;
        // Mom's link invitation, as the share sheet sent it.
        int status = FamilyHttp.post("family_invitations", "family_invitation%5Bfamily%5D=true");
        // The invitation is created straight through HTTP, with the field name percent-encoded as
        // family_invitation[family].
        assertEquals(200, status);
        // Finds mom's invitation among all stored invitations; if there were several, the last one
        // seen would be used.
        for (FamilyRoutes.Invitation i : FamilyRoutes.get().invitations.values()) {
            if (i.inviterId == mom.id)
                inv = i;
        }
        HomeTestSupport.signIn(dad);
        // Dad consumes the code first; each # is encoded as %23 so it is sent as part of the value
        // and not taken as a URL fragment.
        assertEquals(200, FamilyHttp.put("family_invitations/connect", "connect_id=" + inv.code.replace("#", "%23")));

        HomeTestSupport.signIn(other);
        clipboard(inv.code);
        // The request count is recorded as a baseline, so served looks only at requests made after
        // this point.
        int before = requestCount();
        Robolectric.buildActivity(FamilyMemberManagementActivity.class).setup();
        waitUntil("the code to reach the server", () -> served(before, "PUT family_invitations/connect"));
        // After the connect request has been seen, a fixed one-second wait gives the app time to
        // handle the answer before the clipboard is checked.
        long answered = System.currentTimeMillis() + 1000;
        waitUntil("the server's answer", () -> System.currentTimeMillis() > answered);
        // A used code must not link the third user to mom.
        assertEquals(null, FamilyRoutes.get().relation(mom.id, other.id));
        // Only a code that worked is taken off the clipboard.
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard still holds the whole code, because this code failed.
        assertEquals(inv.code, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
