/*
 * Opens a letter for reading. launchActivity posts the letter sticky together with its id for the
 * base class to take. If no letter arrives, onCreateNewTimeCapsule searches the user's mailbox for
 * that id, loads the editor and rebuilds the menu. The activity is registered on EventBus from
 * initActivityBaseView until onDestroy. The delete item posts FutureLetterClickMoreEvent, whose
 * handler confirms first, then deletes on the server and announces TimecapModifyEvent.
 */
package com.seltanex.timehut.views.FutureLetter.views;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.TimeCapsuleServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.SaveTimeCapsuleEvent;
import com.seltanex.timehut.views.FutureLetter.event.FutureLetterClickMoreEvent;
import com.seltanex.timehut.views.letter.mailbox.model.LettersForServer;
import com.seltanex.timehut.views.timecaps.event.TimecapModifyEvent;
import com.seltanex.timehut.widgets.SimpleDialogTwoBtn;
import com.seltanex.timehut.widgets.THToast;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reads one letter. It comes sticky with its id, or only its id (a link), and is then looked up
 * in the user's mailbox. The writer may delete it.
 */
public class FutureLetterReadActivity extends FutureLetterBaseActivity {

    public static void launchActivity(Context context, TimeCapsule tc) {
        Intent intent = new Intent(context, FutureLetterReadActivity.class);
        // The base class removes this sticky letter again, so it is handed to exactly one reader.
        EventBus.getDefault().postSticky(tc);
        // The id extra makes the base class take the sticky letter, and it is also the lookup key
        // when no letter arrives.
        intent.putExtra("id", tc.getId());
        context.startActivity(intent);
    }

    @Override
    protected boolean onCreateNewTimeCapsule() {
        String id = getIntent().getStringExtra("id");
        if (id == null)
            return false;
        // The mailbox is fetched for the baby linked to the current user's member id, with the
        // user id passed as a string.
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId() + "");
        TimeCapsuleServerFactory.getLettersFromServer(babyId, null, new THDataCallback<LettersForServer>() {
            @Override
            public void dataLoadSuccess(int code, LettersForServer data) {
                // Only the first letter with a matching id is initialized and shown. A null or
                // empty list, or no match, ends in the load-failed toast and closes the screen.
                if (data != null && data.list != null) {
                    for (TimeCapsule tc : data.list) {
                        if (id.equals(tc.id)) {
                            tc.init();
                            mTimeCapsule = tc;
                            loadData();
                            // The menu was built while mTimeCapsule was still null, so it is
                            // rebuilt here to offer deletion when the letter is the user's.
                            invalidateOptionsMenu();
                            return;
                        }
                    }
                }
                THToast.show(R.string.load_failed);
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                THToast.show(R.string.load_failed);
                finish();
            }
        });
        // Returning true keeps the screen open while the lookup runs, and loadDataOnCreate skips
        // loading because mTimeCapsule is still null.
        return true;
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_future_letter_read;
    }

    @Override
    protected void initActivityBaseView() {
        EventBus.getDefault().register(this);
        getActionbarBase().setTitle("");
        getActionbarBase().setElevation(0f);
    }

    @Override
    protected boolean isEditable() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the writer may delete a letter.
        if (mTimeCapsule != null && mTimeCapsule.isFromMe() && !mTimeCapsule.isLocal) {
            getMenuInflater().inflate(R.menu.actionbar_menu_tv, menu);
            // The action view is a TextView, and a tap on it reaches the confirmation handler
            // below through the event bus.
            TextView tv = (TextView) menu.findItem(R.id.textView).getActionView();
            tv.setText(R.string.delete);
            tv.setOnClickListener(v -> EventBus.getDefault().post(new FutureLetterClickMoreEvent()));
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void deleteLetter() {
        showDataLoadProgressDialog();
        // On failure the screen stays open, so the user can try again.
        TimeCapsuleServerFactory.deleteTimeCapsuleById(mTimeCapsule.id, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody body) {
                hideProgressDialog();
                EventBus.getDefault().post(new TimecapModifyEvent());
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
                THToast.show(R.string.prompt_modify_fail);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FutureLetterClickMoreEvent event) {
        if (mTimeCapsule == null)
            return;
        SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(this, v -> deleteLetter());
        dialog.setDefMsgContent(Global.getString(R.string.delete) + "?");
        dialog.show();
    }

    /**
     * The letter shown was saved again (as a draft): show what was saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveTimeCapsuleEvent event) {
        // Only a save of the same letter, matched by a non-null id, replaces the shown one and
        // refills the editor.
        if (mTimeCapsule != null && event.timeCapsule != null && mTimeCapsule.id != null
                && mTimeCapsule.id.equals(event.timeCapsule.id)) {
            mTimeCapsule = event.timeCapsule;
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
