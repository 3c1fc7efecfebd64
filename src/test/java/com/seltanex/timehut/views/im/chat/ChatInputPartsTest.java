package com.seltanex.timehut.views.im.chat;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.find;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.launched;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.dadJoins;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.im.event.ChatSelectPhotoEvent;
import com.seltanex.timehut.views.im.expression.ExpressionDataManager;
import com.seltanex.timehut.views.im.expression.bean.ExpressionBean;
import com.seltanex.timehut.views.im.views.map.MultiShareLocationActivity;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.seltanex.timehut.views.upload.FakeMediaStore;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** I5: the chat's input parts: expression panel, "more" menu and the offer of a photo just taken. */
@RunWith(StandInRunner.class)
public class ChatInputPartsTest {
    private IMember dad;

    /** Dad joins the user's family; returns the intent that opens the chat with him, as the chat tab does. */
    private Intent chatWithDad() {
        Accounts.User me = newUser();
        // An account signed up with a phone number of China, the stickers' market.
        me.country = "cn";
        dad = MemberProvider.getInstance().getMemberById(String.valueOf(dadJoins(me).id));
        return launched(host -> ChatActivity.launchActivity(host, dad));
    }

    /** The one message Dad's side of the chat service holds. */
    private THIMLocalService.Message dadsOnlyMessage() {
        List<THIMLocalService.Message> messages = THIMLocalService.getInstance()
                .history(dad.getIMAccount(), UserProvider.getUser().im_username);
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    private static File photoFile(String name) throws IOException {
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return f;
    }

    /** A photo as the gallery's cursor row gives it (AlbumMediaLoader's column order). */
    private static MediaEntity pickedPhoto(String path) {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "mime_type", "_size", "width",
                "height", "latitude", "longitude", "orientation", "duration", "datetaken", "format_date"});
        c.addRow(new Object[]{1L, path, "leo.jpg", "image/jpeg", 4L, 800, 600, 0.0, 0.0, 0, 0L,
                System.currentTimeMillis(), "2020-01-02"});
        c.moveToFirst();
        return MediaEntity.valueOf(c);
    }

    /** Lets the app's background loaders finish and deliver. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void emojiAndStickersFromTheExpressionPanel() {
        Intent open = chatWithDad();
        // The chat tab loads the sticker groups when it opens.
        int before = requestCount();
        Pig2019MainActivity main = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();
        main.mVP.setCurrentItem(2);
        waitUntil("the sticker groups", () -> served(before, "GET emojis") && ExpressionDataManager.getInstance().getServerExpressionBean() != null);

        // An earlier chat with Dad is still open underneath; a sticker is sent by the chat it is tapped in only.
        Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        click(activity, R.id.chat_expression_btn);
        View panel = activity.findViewById(R.id.chat_expression_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewPager2 pager = find(panel, R.id.expression_viewpager2);
        RecyclerView groups = find(panel, R.id.recycler_group);
        // The emoji page, then one page a sticker group of the server.
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(3, groups.getAdapter().getItemCount());
        idle();

        // An emoji goes into the text box; delete takes it out again.
        RecyclerView emojiPage = (RecyclerView) ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(0);
        TextView firstEmoji = (TextView) emojiPage.getChildAt(0);
        firstEmoji.performClick();
        EditText input = activity.findViewById(R.id.chat_input_et);
        assertEquals(firstEmoji.getText().toString(), input.getText().toString());
        find(panel, R.id.img_emoji_delete).performClick();
        assertEquals("", input.getText().toString());

        // The second tab shows the first sticker group; its delete button is for emoji only.
        groups.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, find(panel, R.id.img_emoji_delete).getVisibility());
        RecyclerView stickers = (RecyclerView) ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(1);
        ImageView picture = stickers.getChildAt(0).findViewById(R.id.chat_expression_iv);
        // Its picture comes from the server (not the loader's placeholder or its error picture).
        waitUntil("the sticker's picture", () -> {
            idle();
            return picture.getDrawable() instanceof BitmapDrawable
                    && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.photo_template_disable;
        });
        stickers.getChildAt(0).performClick();
        idle();
        // The sticker goes to Dad under its name and picture, and the chat shows its picture.
        ExpressionBean.Expression hello = ExpressionDataManager.getInstance().getServerExpressionBean().list.get(0).expressions.get(0);
        THIMLocalService.Message sent = dadsOnlyMessage();
        assertEquals("hello", sent.text);
        assertEquals(hello.url, sent.image);
        assertEquals(View.VISIBLE, shownMessage(activity).findViewById(R.id.chat_message_image_iv).getVisibility());
    }

    /** The only row of the chat's message list (the list is laid out first). */
    private static View shownMessage(ChatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.chat_message_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    @Test
    public void theMoreMenuOpensTheGalleryAndTheMap() {
        Intent open = chatWithDad();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // Another chat with Dad is open too; only the chat that opened the gallery sends the photos.
        Robolectric.buildActivity(ChatActivity.class, open).setup();
        click(activity, R.id.chat_more_btn);
        RecyclerView menu = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.chat_more_menu)).getChildAt(0);
        assertEquals(2, menu.getAdapter().getItemCount());

        menu.getChildAt(0).performClick();
        Intent gallery = shadowOf(app()).getNextStartedActivity();
        assertEquals(SimplePhotoLocalGridActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery hands the picked photos back; the chat sends them.
        List<MediaEntity> picked = new ArrayList<>();
        picked.add(pickedPhoto("/sdcard/DCIM/Camera/leo.jpg"));
        EventBus.getDefault().post(new ChatSelectPhotoEvent(picked));
        THIMLocalService.Message sent = dadsOnlyMessage();
        assertNull(sent.text);
        assertEquals("/sdcard/DCIM/Camera/leo.jpg", sent.image);

        menu.getChildAt(1).performClick();
        Intent map = shadowOf(app()).getNextStartedActivity();
        assertEquals(MultiShareLocationActivity.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void aPhotoJustTakenIsOfferedOnce() throws IOException {
        Intent open = chatWithDad();
        FakeMediaStore store = FakeMediaStore.install();
        File fresh = photoFile("just_taken.jpg");
        store.addImage(fresh, 800, 600, System.currentTimeMillis());

        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        View offer = activity.findViewById(R.id.chat_image_possible_layout);
        waitUntil("the offer", () -> offer.getVisibility() == View.VISIBLE);
        offer.performClick();
        idle();
        assertEquals(fresh.getAbsolutePath(), dadsOnlyMessage().image);
        assertEquals(View.VISIBLE, shownMessage(activity).findViewById(R.id.chat_message_image_iv).getVisibility());
        assertEquals(View.GONE, offer.getVisibility());

        // Back on the chat later: the same photo is not offered again.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        settle();
        assertEquals(View.GONE, again.findViewById(R.id.chat_image_possible_layout).getVisibility());
    }

    @Test
    public void anOlderPhotoIsNotOffered() throws IOException {
        Intent open = chatWithDad();
        FakeMediaStore store = FakeMediaStore.install();
        store.addImage(photoFile("last_week.jpg"), 800, 600, System.currentTimeMillis() - 7L * 24 * 3600 * 1000);

        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.chat_image_possible_layout).getVisibility());
    }
}
