/*
 * Follows the area-code pick across two activities. Clicking the area code on LoginActivity starts
 * GetCountryCodeActivity for a result. The test builds the picker from that very intent, filters
 * its list, lays it out and clicks the only row. It then hands the picker's result code and intent
 * back to LoginActivity by hand, because activities built one by one with Robolectric do not pass
 * results to each other.
 */
package com.seltanex.timehut.views.auth.login;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.signedOut;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A8: pick a country calling code. */
@RunWith(StandInRunner.class)
public class GetCountryCodeActivityTest {

    @Before
    public void startSignedOut() {
        signedOut();
    }

    @Test
    public void picksTheAreaCode() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.tv_area_code);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GetCountryCodeActivity.class.getName(), pick.getComponent().getClassName());

        // Built from the captured intent, so the picker gets the same extras as when the app
        // starts it.
        GetCountryCodeActivity picker = Robolectric.buildActivity(GetCountryCodeActivity.class, pick).setup().get();
        // The assertions below expect this filter to leave exactly one country, whose calling code
        // is +44.
        type(picker, R.id.country_et_search, "Kingdom");
        RecyclerView list = picker.findViewById(R.id.country_rv);
        // Lays the list out at a phone-sized 1080 by 1920, so the filtered row is bound to a child
        // view; without a layout pass getChildAt(0) has no row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        idle();
        assertTrue(picker.isFinishing());
        assertEquals("+44", shadowOf(picker).getResultIntent().getStringExtra("countryNumber"));

        // Delivers the picker's own code and intent to LoginActivity's onActivityResult, paired
        // with the original request intent.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // The shown code keeps its plus sign; the phone tests strip it when they need the bare
        // digits.
        assertEquals("+44", ((TextView) activity.findViewById(R.id.tv_area_code)).getText().toString());
    }
}
