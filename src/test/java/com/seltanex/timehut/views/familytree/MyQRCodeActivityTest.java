/*
 * Checks that a member's QR code card shows three things: the member's name, the server's
 * identifier for the member's album after "ID: ", and a drawn QR image. The expected identifier is
 * read from the server routes, so the card is compared against what the server holds.
 */
package com.seltanex.timehut.views.familytree;

import static com.seltanex.timehut.views.familytree.FamilyTestSupport.addMember;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.launched;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.FamilyRoutes;
import com.seltanex.timehut.views.familytree.invite.MyQRCodeActivity;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** C6: a member's QR code card carries the ID of the member's album. */
@RunWith(StandInRunner.class)
public class MyQRCodeActivityTest {

    @Test
    public void showsTheIdAndItsQrCode() {
        HomeTestSupport.signIn(HomeTestSupport.newUser());
        IMember amy = addMember("Amy", "daughter", "2020-02-02");
        // The member's id parses as a long and keys the server's baby record, whose identifier is
        // the value the card must show.
        String identifier = FamilyRoutes.get().babyOf(Long.parseLong(amy.getMId())).identifier;

        MyQRCodeActivity card = Robolectric.buildActivity(MyQRCodeActivity.class, launched(host -> MyQRCodeActivity.launchActivity(host, amy))).setup().get();

        assertEquals("Amy", ((TextView) card.findViewById(R.id.member_name_tv)).getText().toString());
        assertEquals("ID: " + identifier, ((TextView) card.findViewById(R.id.member_qrcode_id_tv)).getText().toString());
        // Only a drawable's presence is checked, not what the code encodes.
        assertNotNull("the QR code is drawn", ((ImageView) card.findViewById(R.id.member_qrcode_iv)).getDrawable());
    }
}
