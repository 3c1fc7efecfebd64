/*
 * Tests purchase recovery at start. A kept order string in the app preferences, stored under the
 * plan id, is verified with the server when Google Play's history holds a matching purchase. In
 * the first test the server knows the payment, so the helper reports the baby id as consumed, the
 * baby becomes VIP, the kept order is removed and a PurchaseEvent reaches EventBus. In the second
 * the server was never told of the payment, so after the verify request is served nothing is
 * consumed and the kept order stays. startHelper swaps in PaidStore before the billing connection
 * answers.
 */
package com.seltanex.timehut.views.VideoSpace.helper;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.model.VideoPriceModel;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.VipRoutes;
import com.seltanex.timehut.views.VideoSpace.VipTestSupport;
import com.seltanex.timehut.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.timehut.views.VideoSpace.widgets.OnGoogleConsumedCallback;
import com.timehut.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

/** H2: at start, a subscription paid in Google Play but never verified is verified again. */
@RunWith(StandInRunner.class)
public class THPurchaseHelperTest {

    @Test
    public void anUnverifiedPurchaseIsVerifiedAtStart() {
        Accounts.User u = newUser();
        signIn(u);
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(String.valueOf(u.id));
        // Bought earlier: Google Play has it, the app kept its order under the plan's id.
        VipRoutes.get().googlePlayPaid("tok-start-" + u.id, "vip_monthly", "GPA.start-" + u.id);
        // The kept value joins user id, baby id, order id and "null" with "|", for example
        // "12|34|GPA.start-12|null", under the plan id as key.
        SharedPreferenceProvider.getInstance().putAppSPString("vip_monthly", u.id + "|" + babyId + "|GPA.start-" + u.id + "|null");

        Consumed consumed = new Consumed();
        // Registered so the PurchaseEvent posted after verification is caught.
        EventBus.getDefault().register(consumed);
        THPurchaseHelper helper = startHelper(consumed);
        ((VipTestSupport.PaidStore) helper.billingClient).addHistory("vip_monthly", "GPA.start-" + u.id, "tok-start-" + u.id);
        idle();

        waitUntil("the purchase verified", () -> consumed.babyId.get() != null);
        assertEquals(Long.valueOf(babyId), consumed.babyId.get());
        assertTrue(VipRoutes.get().isVip(babyId));
        // With a null default, a null result means the key was removed.
        assertEquals("the kept order is done with", null, SharedPreferenceProvider.getInstance().getAppSPString("vip_monthly", null));
        // The event may come after the consumed callback, so it gets its own wait.
        waitUntil("the purchase event", () -> consumed.event.get() != null);
        EventBus.getDefault().unregister(consumed);
    }

    @Test
    public void aPurchaseGooglePlayDoesNotKnowIsNotVerified() {
        Accounts.User u = newUser();
        signIn(u);
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(String.valueOf(u.id));
        // Kept so the stored value can be compared unchanged at the end.
        String payload = u.id + "|" + babyId + "|GPA.fake-" + u.id + "|null";
        SharedPreferenceProvider.getInstance().putAppSPString("vip_annual", payload);

        // A snapshot of the request count, so served() looks only at requests made after this
        // point.
        int since = requestCount();
        Consumed consumed = new Consumed();
        THPurchaseHelper helper = startHelper(consumed);
        ((VipTestSupport.PaidStore) helper.billingClient).addHistory("vip_annual", "GPA.fake-" + u.id, "tok-fake-" + u.id);
        idle();

        waitUntil("the server's answer", () -> served(since, "POST vips/google_pay/verify"));
        // Idling again lets the helper handle the refusal before the assertions run.
        idle();
        assertFalse(VipRoutes.get().isVip(babyId));
        assertEquals(null, consumed.babyId.get());
        assertEquals("kept for the next try", payload, SharedPreferenceProvider.getInstance().getAppSPString("vip_annual", null));
    }

    /**
     * Created as the home screen does at start; the store is the paying test store, put in before
     * the billing connection answers.
     */
    private static THPurchaseHelper startHelper(Consumed consumed) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        THPurchaseHelper helper = new THPurchaseHelper(home, null, consumed);
        // The helper must have created its own billing client for this user before it is replaced.
        assertNotNull("billing set up for a signed-in global account", helper.billingClient);
        // The helper is passed as the store's purchases listener, so launched purchases are
        // reported back to it.
        helper.billingClient = new VipTestSupport.PaidStore(helper);
        return helper;
    }

    /**
     * Records the baby id from the consumed callback and any PurchaseEvent; the atomic references
     * are holders the polling lambdas can read.
     */
    public static class Consumed implements OnGoogleConsumedCallback<VideoPriceModel> {
        final AtomicReference<Long> babyId = new AtomicReference<>();
        final AtomicReference<PurchaseEvent> event = new AtomicReference<>();

        @Override
        public void onPurchaseInitFinish() {
        }

        @Override
        public void onGoogleConsumed(long id, VideoPriceModel product, Object... args) {
            babyId.set(id);
        }

        @Subscribe
        public void onEvent(PurchaseEvent e) {
            event.set(e);
        }
    }
}
