/*
 * Shows a moment's tags in a FlowLayout and serves as the TagViewAction of its own
 * TagOperateHelper. mTags alone decides what is drawn, and every change ends in refresh, which
 * removes and re-inflates all labels. A tap goes to clickTag, whose dialogs call the helper. The
 * helper then calls back here to update mTags, mark the view changed and tell the
 * TagChangedListener. While attached, the helper listens on EventBus, so a tag picked in the
 * search screen for this view's moment key comes back as addTag.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagOperateHelper;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.action.TagChangedListener;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.action.TagViewAction;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.tagFlowView.FlowLayout;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.ImageTagDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The tags of one moment as labels, followed in edit mode by an "add tag" label that opens the
 * tag search. In edit mode a tap on a height or weight label edits its value and a tap on any
 * other label asks to remove it; outside edit mode a tap opens the tag's page when clicks are
 * allowed.
 */
public class TagFlowView extends FlowLayout implements TagViewAction {
    /**
     * A private copy of the tags: setDatas copies into it. getTags returns this live list, not a
     * snapshot.
     */
    private final List<TagEntity> mTags = new ArrayList<>();
    /**
     * Built with this view, so every helper callback lands in the TagViewAction methods below.
     */
    private final TagOperateHelper mHelper = new TagOperateHelper(this);
    private Activity mActivity;
    private NMoment mMoment;
    private long babyId;
    private long taken;
    /**
     * Defaults to true, so a view that never calls setEditMode shows the add label.
     */
    private boolean editMode = true;
    private boolean canClick = true;
    private boolean showTagIcon;
    /**
     * Passed on to the tag search screen.
     */
    private boolean tagForBatch;
    /**
     * Cleared by setDatas and set by any add, modify or delete that reaches this view.
     */
    private boolean changed;
    private int dataPaddingH, dataPaddingV;
    private TagChangedListener mListener;

    public TagFlowView(Context context) {
        super(context);
    }

    public TagFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * On the single-photo upload page the moment is not on the server yet, so tags stay local.
     */
    public void setFromUploadSinglePage() {
        mHelper.setLocalOnly(true);
    }

    public void setMoment(Activity activity, NMoment moment) {
        mActivity = activity;
        mMoment = moment;
        // A moment without an id still needs a key that the tag search answers to.
        String id = moment != null && !TextUtils.isEmpty(moment.id) ? moment.id : "" + UUID.randomUUID();
        // Each call on a moment without an id makes a new random key. A search opened before a
        // later setMoment answers to the old key, and the helper ignores it.
        mHelper.setMoment(moment, id);
        // A baby id set earlier through setBabyId is kept. The moment's baby_id fills in only when
        // none is set yet (0 or less).
        if (moment != null && babyId <= 0)
            babyId = moment.baby_id;
    }

    public void setMoment(Activity activity, NMoment moment, long taken) {
        setMoment(activity, moment);
        this.taken = taken;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setTaken(long taken) {
        this.taken = taken;
    }

    public void setTagForBatch(boolean tagForBatch) {
        this.tagForBatch = tagForBatch;
    }

    public void setShowTagIcon(boolean show) {
        showTagIcon = show;
        refresh();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refresh();
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setDataPadding(int horizontal, int vertical) {
        dataPaddingH = horizontal;
        dataPaddingV = vertical;
        refresh();
    }

    public void setOnTagChangeListener(TagChangedListener listener) {
        mListener = listener;
    }

    public void setDatas(List<TagEntity> tags) {
        setDatas(editMode, tags);
    }

    public void setDatas(boolean editMode, List<TagEntity> tags) {
        this.editMode = editMode;
        mTags.clear();
        if (tags != null)
            mTags.addAll(tags);
        // Newly set data is the baseline that hasChanged is measured from.
        changed = false;
        refresh();
    }

    public List<TagEntity> getTags() {
        return mTags;
    }

    /**
     * Whether the user added, changed or removed a tag since the tags were last set.
     */
    public boolean hasChanged() {
        return changed;
    }

    private void refresh() {
        // Everything is rebuilt on each change, so each label's click listener captures its tag
        // again.
        removeAllViews();
        for (TagEntity tag : mTags) {
            TextView label = createLabel();
            tag.setText(label);
            if (showTagIcon)
                label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tag_default_yellow, 0, 0, 0);
            label.setOnClickListener(v -> clickTag(tag));
            addView(label);
        }
        if (editMode) {
            TextView add = createLabel();
            add.setText(R.string.add_tag);
            // The search gets the helper's key, so the tag it sends back matches this view in
            // TagOperateHelper.onEvent.
            add.setOnClickListener(v -> SearchImageTagForFamilyTreeActivity.launchActivity(
                    mActivity != null ? mActivity : getContext(), mHelper.getMomentId(), babyId, babyId, tagForBatch));
            addView(add);
        }
    }

    private TextView createLabel() {
        TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_simple_tag_item, this, false);
        // Padding is applied only when either value is positive; with both at 0 the layout's own
        // padding stays.
        if (dataPaddingH > 0 || dataPaddingV > 0)
            label.setPadding(dataPaddingH, dataPaddingV, dataPaddingH, dataPaddingV);
        return label;
    }

    private void clickTag(TagEntity tag) {
        // Outside edit mode a tap opens the tag's page only when clicks are allowed; otherwise it
        // does nothing.
        if (!editMode) {
            if (canClick)
                tag.directTo(getContext(), babyId);
            return;
        }
        // Height and weight are recognized by either id or name, so a label with no id is still
        // caught by its name.
        if (TagUtil.isHeightTag(tag.tag_id, tag.tag_name) || TagUtil.isWeightTag(tag.tag_id, tag.tag_name)) {
            // When no time has been set (0), the dialog uses the current time.
            ImageTagDialog.showHeightDialog(getFragmentManager(), tag, taken > 0 ? taken : System.currentTimeMillis(), new ImageTagDialog.OnResultListener() {
                @Override
                public void modifyClick(TagEntity tagEntity) {
                    mHelper.modifyTag(tagEntity);
                }
            });
        } else {
            ImageTagDialog.showDeleteDialog(getFragmentManager(), getContext().getString(R.string.delete_image),
                    getContext().getString(R.string.delete_image_msg), new ImageTagDialog.OnResultListener() {
                        @Override
                        public void deleteClick(TagEntity t) {
                            // Deletes the tapped tag captured by the lambda, not the dialog's
                            // argument.
                            mHelper.deleteTag(tag);
                        }
                    });
        }
    }

    private int indexOf(TagEntity tag) {
        // The key is the tag id, or the name when the id is empty. It is compared without case
        // against both the id and the name of each shown tag, so a new tag named "Beach" with no
        // id matches a shown tag named "beach".
        String key = TextUtils.isEmpty(tag.tag_id) ? tag.tag_name : tag.tag_id;
        for (int i = 0; i < mTags.size(); i++) {
            if (key != null && (key.equalsIgnoreCase(mTags.get(i).tag_id) || key.equalsIgnoreCase(mTags.get(i).tag_name)))
                return i;
        }
        return -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only while attached; unregistering on detach stops a removed view
        // from getting them.
        mHelper.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHelper.unregister();
    }

    @Override
    public void hideLoading() {
        // Loading is shown only when the host activity implements ActivityTimeHutInterface;
        // otherwise nothing appears.
        if (getContext() instanceof ActivityTimeHutInterface)
            ((ActivityTimeHutInterface) getContext()).hideProgressDialog();
    }

    @Override
    public void showLoading() {
        if (getContext() instanceof ActivityTimeHutInterface)
            ((ActivityTimeHutInterface) getContext()).showDataLoadProgressDialog();
    }

    @Override
    public void deleteTagOnlyLocal(String tagId) {
        // Walks backwards so removing one entry does not skip the next. Every entry with that id
        // is removed.
        for (int i = mTags.size() - 1; i >= 0; i--) {
            if (tagId != null && tagId.equalsIgnoreCase(mTags.get(i).tag_id))
                mTags.remove(i);
        }
        refresh();
    }

    @Override
    public void modifyAddedTag(TagEntity tagEntity) {
        // If the tag is not found, the list stays as it was, but the view is still marked changed
        // and the listener is still told.
        int i = indexOf(tagEntity);
        if (i >= 0)
            mTags.set(i, tagEntity);
        changed = true;
        refresh();
        if (mListener != null)
            mListener.tagModified(tagEntity);
    }

    @Override
    public void deleteAddedTag(TagEntity tagEntity) {
        int i = indexOf(tagEntity);
        if (i >= 0)
            mTags.remove(i);
        changed = true;
        refresh();
        if (mListener != null)
            mListener.tagDeleted(tagEntity);
    }

    /**
     * Only tells the listener; the list itself is updated in addSelectedTag.
     */
    @Override
    public void addTagEvent(TagEntity entity) {
        if (mListener != null)
            mListener.tagAdded(entity);
    }

    /**
     * A tag that is already shown is not added twice.
     */
    @Override
    public void addSelectedTag(TagEntity entity) {
        // changed is set only when a tag is really added.
        if (indexOf(entity) < 0) {
            mTags.add(entity);
            changed = true;
            refresh();
        }
    }

    @Override
    public FragmentManager getFragmentManager() {
        // Returns null when neither the activity nor the context is an AppCompatActivity, and the
        // dialogs then receive that null.
        Context context = mActivity != null ? mActivity : getContext();
        return context instanceof AppCompatActivity ? ((AppCompatActivity) context).getSupportFragmentManager() : null;
    }
}
