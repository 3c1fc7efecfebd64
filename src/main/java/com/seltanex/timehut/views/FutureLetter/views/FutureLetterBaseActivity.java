package com.seltanex.timehut.views.FutureLetter.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.dragToOff.DragToOffHelper;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.repository.server.model.CapsuleServerModel;
import com.seltanex.timehut.views.timecaps.bean.TimecapEntity;
import com.seltanex.timehut.widgets.RichEditor.RichEditorView;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A letter in the rich editor: the letter header on top, then its blocks. The letter comes as a
 * sticky TimeCapsule (with an "id" extra); without one the subclass makes a new one, from a sticky
 * TimecapEntity when "extra_boolean" is set. The letter's content follows every edit.
 */
public abstract class FutureLetterBaseActivity extends ActivityBase {
    /** Any editor type but the diary's (1) gives the letter header. */
    private static final int TYPE_LETTER = 2;

    @BindView(R.id.future_letter_richEV)
    public RichEditorView richEditorView;

    public TimeCapsule mTimeCapsule;
    protected boolean hasType;
    protected TimecapEntity entity;
    public DragToOffHelper mDTOHelper;

    /**
     * Sets mTimeCapsule to a new letter; false when none could be made.
     */
    protected abstract boolean onCreateNewTimeCapsule();

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        if (getIntent().hasExtra("id")) {
            mTimeCapsule = EventBus.getDefault().removeStickyEvent(TimeCapsule.class);
        }
        hasType = getIntent().getBooleanExtra("extra_boolean", false);
        entity = EventBus.getDefault().removeStickyEvent(TimecapEntity.class);
        if (mTimeCapsule == null && !onCreateNewTimeCapsule()) {
            finish();
        }
        mDTOHelper = new DragToOffHelper(this);
    }

    @Override
    protected void loadDataOnCreate() {
        if (mTimeCapsule != null)
            loadData();
    }

    public TimeCapsule getTimeCapsule() {
        return mTimeCapsule;
    }

    /**
     * Whether the letter is written (true) or only read.
     */
    protected boolean isEditable() {
        return true;
    }

    /**
     * Puts the letter into the editor.
     */
    protected void loadData() {
        richEditorView.setActivity(this);
        richEditorView.setBabyId(mTimeCapsule.baby_id);
        richEditorView.defaultPrivacy = mTimeCapsule.privacy;
        if (richEditorView instanceof LetterEditorView)
            ((LetterEditorView) richEditorView).letter = mTimeCapsule;

        List<RichMetaDataModel> blocks = mTimeCapsule.getMoments();
        richEditorView.setData(TYPE_LETTER, true, isEditable(), mTimeCapsule.getCreateTime(), null,
                blocks == null ? null : new ArrayList<>(blocks));
        refreshHeaderView();
    }

    /**
     * Shows the letter's recipients, date and privacy in the header again.
     */
    public void refreshHeaderView() {
        if (mTimeCapsule == null || richEditorView == null)
            return;
        RichHeaderDataModel header = new RichHeaderDataModel(mTimeCapsule.getCreateTime(), null);
        header.baby_id = mTimeCapsule.baby_id;
        header.mTimeCapsule = mTimeCapsule;
        richEditorView.refreshHeaderView(header, 0);
    }

    @Override
    public void onBackPressed() {
        // An open photo viewer takes the back press first.
        if (mDTOHelper != null && mDTOHelper.handleBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDTOHelper != null)
            mDTOHelper.recycle();
    }

    /**
     * The editor of a letter: before its listener hears of a change, the letter's content is set to
     * the blocks now in the editor (none when only empty text is left).
     */
    public static class LetterEditorView extends RichEditorView {
        TimeCapsule letter;

        public LetterEditorView(Context context) {
            super(context);
        }

        public LetterEditorView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onContentChanged() {
            if (letter != null) {
                List<RichMetaDataModel> blocks = getData();
                String version = letter.content != null ? letter.content.version : null;
                if (blocks.isEmpty()) {
                    letter.content = null;
                } else {
                    letter.content = new CapsuleServerModel(blocks);
                    letter.content.version = version;
                }
            }
            super.onContentChanged();
        }
    }
}
