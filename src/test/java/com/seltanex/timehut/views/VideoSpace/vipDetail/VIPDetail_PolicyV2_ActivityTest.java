/*
 * Robolectric tests of the VIP detail page's two purchase paths. Both open the page for the user's
 * own member and wait for the plan prices to appear. Without a working store, tapping the second
 * plan must show the billing error toast, leave the member without VIP and send no verify request.
 * With the presenter's billing client replaced through reflection by a paying store, the annual
 * plan is bought, the member's VIP runs twelve months from today, and the baby-selection screen
 * follows. The helpers reach private fields by name, so renaming mViewHelper, mPresenter or
 * mPurchaseHelper breaks these tests.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.texts;
import static com.seltanex.timehut.views.letter.LetterTestSupport.next;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.VipRoutes;
import com.seltanex.timehut.views.VideoSpace.VipTestSupport;
import com.seltanex.timehut.views.VideoSpace.helper.THPurchaseHelper;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIP_PolicyV2_DetailPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/** H1: the VIP page, its plans, and buying (which Google Play alone can pay for). */
@RunWith(StandInRunner.class)
public class VIPDetail_PolicyV2_ActivityTest {

    @Test
    public void buyingWithoutGooglePlayFailsCleanly() {
        Accounts.User u = newUser();
        signIn(u);
        long babyId = ownBabyId(u);

        VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(app(), babyId, "test");
        VIPDetail_PolicyV2_Activity vip = startedActivity(VIPDetail_PolicyV2_Activity.class);
        // The bottom price bar turns visible only once the plans have loaded, so it serves as the
        // signal that the prices below are in place.
        waitUntil("the plans", () -> vip.findViewById(R.id.layoutBottomPrice).getVisibility() == View.VISIBLE);
        assertTrue(texts(vip.findViewById(R.id.layoutBottomPriceSelect)).contains("$4.99"));
        assertTrue(texts(vip.findViewById(R.id.layoutBottomPriceSelect)).contains("$39.99"));

        // The request count is taken before the click so that served() only looks at requests made
        // after it; a verify call from before would not count.
        int since = requestCount();
        click(vip, R.id.btn_second);
        waitUntil("the store's answer", () -> latestToast() != null);
        assertTrue(latestToast(), latestToast().startsWith("[10506]Show google billing dialog error"));
        assertFalse(VipRoutes.get().isVip(babyId));
        assertFalse(served(since, "POST vips/google_pay/verify"));
    }

    @Test
    public void aPaidAnnualPlanMakesTheMemberVip() throws Exception {
        Accounts.User u = newUser();
        signIn(u);
        long babyId = ownBabyId(u);

        VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(app(), babyId, "test");
        VIPDetail_PolicyV2_Activity vip = startedActivity(VIPDetail_PolicyV2_Activity.class);
        VIP_PolicyV2_DetailPresenter presenter = presenter(vip);
        // The presenter owns its purchase helper; swapping its billingClient field makes later
        // store calls go to the paying store instead of the real one.
        THPurchaseHelper helper = (THPurchaseHelper) field(presenter, "mPurchaseHelper");
        helper.billingClient = new VipTestSupport.PaidStore(helper);
        // Reload, so the prices come from the paying store.
        click(vip, R.id.tvReload);
        // Both conditions are needed: the product lookup proves the reloaded store answered, and
        // the visible bar proves the page redrew with its prices.
        waitUntil("the store's plans", () -> presenter.getProductBySKU("vip_annual") != null
                && vip.findViewById(R.id.layoutBottomPrice).getVisibility() == View.VISIBLE);
        assertEquals("the annual plan is picked", 12, presenter.getCurrentProduct().months);

        click(vip, R.id.btn_second);
        waitUntil("the member to be VIP", () -> VipRoutes.get().isVip(babyId));
        // vipExpiration is in seconds, so it is multiplied by 1000 for Date and then read as a
        // calendar day in the device's time zone, making the check independent of the hour of
        // purchase.
        LocalDate until = LocalDate.ofInstant(new Date(VipRoutes.get().vipExpiration(babyId) * 1000).toInstant(), ZoneId.systemDefault());
        assertEquals(LocalDate.now().plusMonths(12), until);
        waitUntil("the next screen", () -> hasStarted(VIPSelectBabyActivity.class));
        assertNotNull(next(vip, VIPSelectBabyActivity.class));
    }

    private static boolean hasStarted(Class<?> type) {
        // peekNextStartedActivity reads Robolectric's queue of started activities without removing
        // the intent, so a later lookup can still take it.
        android.content.Intent i = org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity();
        return i != null && type.getName().equals(i.getComponent().getClassName());
    }

    /**
     * The user's own member record is found by the account id as a string; VIP is bought for that
     * member, not for an added child.
     */
    static long ownBabyId(Accounts.User u) {
        return MemberProvider.getInstance().getBabyIdByMemberId(String.valueOf(u.id));
    }

    static VIP_PolicyV2_DetailPresenter presenter(VIPDetail_PolicyV2_Activity vip) throws Exception {
        // The presenter is reached in two hops: the activity's mViewHelper field, then that
        // helper's mPresenter field.
        Object view = field(vip, "mViewHelper");
        return (VIP_PolicyV2_DetailPresenter) field(view, "mPresenter");
    }

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static String text(View root, int id) {
        // Fails with ClassCastException if the view with that id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
