/*
 * A Robolectric test of the upgrade offer shown to a member on the quarterly plan. After buying
 * the quarterly plan, the test opens the VIP page, waits for the single upgrade button and taps
 * it, which starts the upgrade screen for a result. Since Robolectric does not start that screen
 * itself, the test builds it from the captured intent, checks its prices and plan title, and
 * confirms. It then hands the RESULT_OK back to the VIP page, which goes on to buy the annual plan
 * and, with no store available, shows the billing error toast.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.VideoSpace.VipTestSupport;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** H3: a member on the quarterly plan is offered the annual plan, priced per quarter. */
@RunWith(StandInRunner.class)
public class VIPUpgradeToYearPackageActivityTest {

    @Test
    public void offersTheAnnualPlanToAQuarterlyMember() {
        Accounts.User u = newUser();
        signIn(u);
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(String.valueOf(u.id));
        // The quarterly purchase is what makes the page offer an upgrade; the last two values are
        // built from the user's id so each run's user gets its own.
        VipTestSupport.boughtVip(babyId, "vip_quarterly", "GPA.q-" + u.id, "tok-q-" + u.id);

        VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(app(), babyId, "test");
        VIPDetail_PolicyV2_Activity vip = startedActivity(VIPDetail_PolicyV2_Activity.class);
        TextView upgrade = vip.findViewById(R.id.single_one_btn);
        // The offer's root view becomes visible only after the member's plan has loaded, so the
        // button text is read only after this wait.
        waitUntil("the upgrade offer", () -> vip.findViewById(R.id.single_one_root).getVisibility() == View.VISIBLE);
        assertEquals("Upgrade to the annual plan", upgrade.getText().toString());
        click(vip, R.id.single_one_btn);

        // The VIP page starts the offer with startActivityForResult, so Robolectric records the
        // intent and its request code here instead of running the screen.
        ShadowActivity.IntentForResult offer = shadowOf(vip).getNextStartedActivityForResult();
        assertNotNull(offer);
        assertEquals(799, offer.requestCode);
        // setup() drives the screen through create, start and resume with the captured intent, so
        // it reads the same extras the VIP page sent.
        VIPUpgradeToYearPackageActivity screen = Robolectric.buildActivity(VIPUpgradeToYearPackageActivity.class, offer.intent).setup().get();
        assertEquals("$12.99", text(screen, R.id.vip_upgrade_to_year_money_quarterly));
        // 39.99 a year is 10 a quarter.
        assertEquals("$10", text(screen, R.id.vip_upgrade_to_year_money_annual));
        assertEquals(app().getString(R.string.quarterly_package), text(screen, R.id.vip_upgrade_to_year_old_plan_title));
        click(screen, R.id.vip_upgrade_to_year_btn);
        // Confirming must close the screen with RESULT_OK, which is the result handed back to the
        // VIP page below.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Back on the VIP page the annual plan is bought; without Google Play that fails cleanly.
        shadowOf(vip).receiveResult(offer.intent, Activity.RESULT_OK, null);
        // idle runs the main looper so the VIP page handles the result and starts the purchase
        // before the toast is awaited.
        idle();
        waitUntil("the store's answer", () -> latestToast() != null);
        assertTrue(latestToast(), latestToast().startsWith("[10506]Show google billing dialog error"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
