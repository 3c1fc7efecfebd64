package com.seltanex.timehut.views.pig2019.chat;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.clickIn;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.launched;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.rowWithText;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.dadJoins;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.im.chat.ChatActivity;
import com.seltanex.timehut.views.im.chat.THIMLocalService;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

/** B3: the family chat tab lists the family and opens the chat with a member; what is sent there is kept. */
@RunWith(StandInRunner.class)
public class Pig2019ChatFragmentTest {

    @Test
    public void listsTheFamilyAndOpensTheChatOfTheTappedMember() {
        Accounts.User me = newUser();
        IMember dad = member(dadJoins(me));
        IMember leo = addChild("Leo", "son", "2019-05-01");
        Pig2019MainActivity main = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();
        RecyclerView list = chatList(main);

        // Dad, who has joined, has a chat row; Leo, who has not, an invitation row; then the footer.
        assertEquals(3, list.getAdapter().getItemCount());
        rowWithText(list, dad.getDisplayRelation());
        TextView leoDesc = rowWithText(list, leo.getDisplayRelation()).findViewById(R.id.tvDesc);
        assertEquals(main.getString(R.string.family_tree_status_pending2), leoDesc.getText().toString());

        clickIn(rowWithText(list, dad.getDisplayRelation()), R.id.layoutItem);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertEquals(dad.getDisplayRelation(), chat.getTitle().toString());
    }

    @Test
    public void aMessageSentInTheChatIsKeptAndShown() {
        Accounts.User me = newUser();
        Accounts.User dadUser = dadJoins(me);
        IMember dad = member(dadUser);
        Intent open = launched(host -> ChatActivity.launchActivity(host, dad));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();

        type(chat, R.id.chat_input_et, "Dinner at seven?");
        // The Send button's text can be read on its white bar.
        TextView send = chat.findViewById(R.id.chat_send_btn);
        int bar = ((ColorDrawable) ((View) send.getParent()).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(send.getCurrentTextColor(), bar) >= 4.5);
        click(chat, R.id.chat_send_btn);

        rowWithText(chat.findViewById(R.id.chat_message_rv), "Dinner at seven?");
        // The chat service holds it for Dad too.
        List<THIMLocalService.Message> dadsSide = THIMLocalService.getInstance()
                .history(dad.getIMAccount(), UserProvider.getUser().im_username);
        assertEquals(1, dadsSide.size());
        assertEquals("Dinner at seven?", dadsSide.get(0).text);
        // The chat opened again shows it, and Dad's row on the tab has it as the latest message.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        rowWithText(again.findViewById(R.id.chat_message_rv), "Dinner at seven?");
        Pig2019MainActivity main = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();
        TextView dadDesc = rowWithText(chatList(main), dad.getDisplayRelation()).findViewById(R.id.tvDesc);
        assertEquals("Dinner at seven?", dadDesc.getText().toString());
        // What I sent is no unread of mine; Dad's answer, sent in his app, is, once I am signed in again.
        TextView badge = main.findViewById(R.id.tvBadge1);
        assertEquals(View.GONE, badge.getVisibility());
        signIn(dadUser);
        Intent toMe = launched(host -> ChatActivity.launchActivity(host, MemberProvider.getInstance().getMemberById(String.valueOf(me.id))));
        ChatActivity dadsChat = Robolectric.buildActivity(ChatActivity.class, toMe).setup().get();
        type(dadsChat, R.id.chat_input_et, "Yes!");
        click(dadsChat, R.id.chat_send_btn);
        signIn(me);
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    private static IMember member(Accounts.User u) {
        return MemberProvider.getInstance().getMemberById(String.valueOf(u.id));
    }

    /** Switches the home screen to the chat tab, as tapping it does; returns the tab's list. */
    private static RecyclerView chatList(Pig2019MainActivity main) {
        main.mVP.setCurrentItem(2);
        idle();
        Pig2019ChatFragment tab = (Pig2019ChatFragment) main.mVP.getAdapter().instantiateItem(main.mVP, 2);
        return tab.getView().findViewById(R.id.recyclerView);
    }
}
