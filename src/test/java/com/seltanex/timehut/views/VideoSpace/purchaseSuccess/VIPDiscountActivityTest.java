/*
 * Tests the screens after a purchase. The user adds a child, Leo, and an annual VIP is bought for
 * the user's own baby id, leaving Leo without VIP. Backing out of the select-baby screen, launched
 * from a blank host activity, leads to VIPDiscountActivity. That screen shows an offer card naming
 * Leo with a time line. Tapping upgrade finishes it with RESULT_OK and Leo's baby id in the
 * "baby_id" extra.
 */
package com.seltanex.timehut.views.VideoSpace.purchaseSuccess;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.letter.LetterTestSupport.next;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.VideoSpace.VipTestSupport;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** H4: after a purchase, the member's new term and an offer for a child without VIP. */
@RunWith(StandInRunner.class)
public class VIPDiscountActivityTest {

    @Test
    public void offersADiscountForAChildAfterAPurchase() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // This is the user's own baby id, not Leo's, so Leo remains the child without VIP.
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(String.valueOf(u.id));
        VipTestSupport.boughtVip(babyId, "vip_annual", "GPA.d-" + u.id, "tok-d-" + u.id);

        // After a purchase the app shows whom the VIP covers, then the result.
        Activity vipPage = Robolectric.buildActivity(Activity.class).setup().get();
        VIPSelectBabyActivity.launchActivity(vipPage, null, true, 798);
        VIPSelectBabyActivity select = next(vipPage, VIPSelectBabyActivity.class);
        // Backing out finishes the select screen and starts the result screen.
        select.onBackPressed();
        assertTrue(select.isFinishing());

        VIPDiscountActivity result = next(select, VIPDiscountActivity.class);
        // The offer card appears only after its data loads, so the test polls for it.
        waitUntil("the offer", () -> result.findViewById(R.id.vip_discount_card).getVisibility() == View.VISIBLE);
        assertEquals("Leo", ((TextView) result.findViewById(R.id.vip_discount_babyNameTV)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.vip_discount_timeTV).getVisibility());

        click(result, R.id.vip_discount_upgradeBtn);
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        // The -1 default makes a missing extra fail the comparison.
        assertEquals(leo.getBabyId(), shadowOf(result).getResultIntent().getLongExtra("baby_id", -1));
    }
}
