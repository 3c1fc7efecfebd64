package com.seltanex.timehut.helper;

import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.ImageTag.certificate.CertificateManageActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.weight.WeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.MyInfo.NewRateActivity;
import com.seltanex.timehut.views.VideoSpace.removing.RemovingMomentsActivity;
import com.seltanex.timehut.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.timehut.views.familytree.views.MemberDetailActivity;
import com.seltanex.timehut.views.pig2019.chat.share.ShareMomentsCollectionActivity;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** B6: babybook:// links open their screens with the ids the link carries. */
@RunWith(StandInRunner.class)
public class SwitchToUriHelperTest {

    @Test
    public void babybookLinksOpenTheirScreens() {
        Accounts.User me = newUser();
        signIn(me);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // The app started again.
        signIn(me);
        // Built after addChild and the second signIn, so the home screen starts from a session in
        // which Leo already exists; the tagless tagging_records link below expects the home screen
        // to reopen with Leo's id.
        ActivityController<Pig2019MainActivity> controller = Robolectric.buildActivity(Pig2019MainActivity.class).setup();
        Pig2019MainActivity home = controller.get();
        ShadowActivity shadow = shadowOf(home);
        // Launching the home screen may itself start other activities; clearing them means each
        // getNextStartedActivity below returns only the intent caused by the preceding switchTo.
        shadow.clearNextStartedActivities();

        SwitchToUriHelper.switchTo(home, "babybook://tabs/family", SwitchToUriHelper.IN_MAIN_WEB);
        assertEquals(FamilyMemberManagementActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The baby_id query value arrives as a long extra: the text 7 in the link is read back
        // with getLongExtra as 7L, so it is parsed to a number on the way.
        SwitchToUriHelper.switchTo(home, "babybook://moments/vips?baby_id=7", SwitchToUriHelper.IN_MAIN_WEB);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(RemovingMomentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("baby_id", 0));

        // Here the baby id comes from the path segment after babies and the tag id t31 from a
        // later segment, while type=certificate selects CertificateManageActivity; the tag id
        // stays a string extra under id.
        SwitchToUriHelper.switchTo(home, "babybook://babies/7/tags/t31?type=certificate", SwitchToUriHelper.IN_MAIN_WEB);
        next = shadow.getNextStartedActivity();
        assertEquals(CertificateManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("baby_id", 0));
        assertEquals("t31", next.getStringExtra("id"));

        // With tag_id equal to TagUtil.WEIGHT_ID the link goes to the weight detail screen, still
        // carrying baby_id 7 as a long.
        SwitchToUriHelper.switchTo(home, "babybook://tagging_records?baby_id=7&tag_id=" + TagUtil.WEIGHT_ID, SwitchToUriHelper.IN_MAIN_WEB);
        next = shadow.getNextStartedActivity();
        assertEquals(WeightDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("baby_id", 0));
        // Without a tag: the tags tab of a child of the user's timeline.
        SwitchToUriHelper.switchTo(home, "babybook://tagging_records?baby_id=" + leo.getBabyId(), SwitchToUriHelper.IN_MAIN_WEB);
        // For the link without a tag the baby id must be Leo's real id, because the expected
        // result is the home activity opened again with that id as its baby_id extra.
        next = shadow.getNextStartedActivity();
        assertEquals(Pig2019MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(leo.getBabyId(), next.getLongExtra("baby_id", 0));

        SwitchToUriHelper.switchTo(home, "babybook://shares/s9", SwitchToUriHelper.IN_MAIN_WEB);
        next = shadow.getNextStartedActivity();
        assertEquals(ShareMomentsCollectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s9", next.getStringExtra("id"));

        SwitchToUriHelper.switchTo(home, "babybook://give_a_mark", SwitchToUriHelper.IN_MAIN_WEB);
        assertEquals(NewRateActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Pausing, stopping and destroying the controller ends the home activity's lifecycle once
        // all links are checked.
        controller.pause().stop().destroy();
    }

    @Test
    public void aUsersLinkWithoutMorePathOpensTheMember() {
        Accounts.User me = newUser();
        signIn(me);
        ActivityController<Pig2019MainActivity> controller = Robolectric.buildActivity(Pig2019MainActivity.class).setup();
        Pig2019MainActivity home = controller.get();
        ShadowActivity shadow = shadowOf(home);
        shadow.clearNextStartedActivities();

        // The user id is the only path segment after users, with nothing following it.
        SwitchToUriHelper.switchTo(home, "babybook://users/" + me.id, SwitchToUriHelper.IN_MAIN_WEB);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), next.getComponent().getClassName());
        // Unlike baby_id, this id travels as a string extra, so the numeric user id is compared
        // through String.valueOf.
        assertEquals(String.valueOf(me.id), next.getStringExtra("id"));
        controller.pause().stop().destroy();
    }
}
