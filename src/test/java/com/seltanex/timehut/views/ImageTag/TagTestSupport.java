package com.seltanex.timehut.views.ImageTag;

import static com.seltanex.timehut.views.auth.AuthTestSupport.accounts;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.TagRoutes;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.timehut.views.babybook.AlbumTestSupport;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tag tests share: a signed-in family with a child, and the photos, tags and height
 * records it already has on the stand-in server (tags and heights put there through the app's own
 * requests).
 */
public final class TagTestSupport {
    private TagTestSupport() {
    }

    public static TagRoutes tags() {
        return TagRoutes.get();
    }

    /** A new account, signed in, with its son Leo; returns Leo. */
    public static IMember leo() {
        signIn(newUser());
        return addChild("Leo", "son", "2019-05-01");
    }

    /** A photo the signed-in user posted to the child's album, taken at takenAt (seconds). */
    public static MomentRoutes.Moment photo(long babyId, long takenAt) {
        return AlbumTestSupport.photo(accounts().users.get(UserProvider.getUserId()), babyId, takenAt);
    }

    /** A tag of the child named name, put on the photos. */
    public static TagRoutes.Tag tagOn(long babyId, String name, MomentRoutes.Moment... photos) throws Exception {
        TagEntityForServer created = ImageTagServiceFactory.createTagSync(babyId, name);
        assertNotNull("the tag was created", created);
        if (photos.length > 0) {
            List<AddTagForServerBean> beans = new ArrayList<>();
            for (MomentRoutes.Moment m : photos) {
                List<TagEntity> list = new ArrayList<>();
                list.add(created.tag);
                beans.add(new AddTagForServerBean(m.id, m.takenAt, list, m.type));
            }
            assertNotNull("the tag was put on the photos", ImageTagServiceFactory.addTagToMomentBeansSync(new AddTagForServer(babyId, beans)));
        }
        return tags().tags.get(created.tag.tag_id);
    }

    /** A height (cm) measured at takenAt (seconds), without a photo. */
    public static void height(long babyId, float cm, long takenAt) {
        String id = TagUtil.getHeightDefaultID(Global.isOverseaAccount());
        TagEntity tag = ImageTagServiceFactory.getTagInfoDirect(id, babyId).tag;
        TagDetailEntity detail = new TagDetailEntity(id, takenAt, babyId, tag);
        assertNotNull("the height was recorded", TagUtil.addHeightOrWeight(detail, String.valueOf(cm), takenAt * 1000, null, null, null, null));
    }

    public static TagRoutes.Tag heightTag() {
        return tags().tags.get(TagUtil.getHeightDefaultID(Global.isOverseaAccount()));
    }

    public static List<TagRoutes.Record> records(TagRoutes.Tag t, long babyId) {
        return tags().recordsOf(t.id, babyId);
    }

    /** The child's own tag of this name, or null. */
    public static TagRoutes.Tag named(long babyId, String name) {
        return tags().tagNamed(babyId, name);
    }

    /** Types text into the tag name or caption dialog the screen just opened, and confirms it. */
    public static void enterInTagDialog(String text) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tag_edit_et)).setText(text);
        dialog.findViewById(R.id.tag_edit_ok_btn).performClick();
    }

    /** Lays a list out on a tall screen, so that the rows below a header or chart exist too. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }
}
