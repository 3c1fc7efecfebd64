/*
 * Connects a tag view (TagViewAction) to tag edits on one moment. Each of add, modify and delete
 * first asks onServer. When that is false, the view is updated at once. When it is true, the
 * NMoment request runs behind a loading dialog, and the view changes only on success. setMoment
 * and setLocalOnly set the state all three share, so setMoment has to come before any edit. While
 * registered on EventBus, a tag picked elsewhere for the same moment key arrives as addTag, and a
 * tag deleted elsewhere is dropped from the view.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager;

import android.text.TextUtils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.action.TagViewAction;
import com.seltanex.timehut.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.timehut.widgets.THToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Puts tags on, changes and takes them off one moment for a tag view. A moment already on the
 * server is changed there first; a moment not uploaded yet (or edited before upload) keeps its
 * tags only in the view until it is posted.
 */
public class TagOperateHelper {
    /**
     * Receives every result; the helper never draws anything itself.
     */
    private final TagViewAction mAction;
    private NMoment mMoment;
    /**
     * The key that SendSelectedTagEvent.momentId is matched against. The caller supplies it, and
     * it can differ from mMoment.id.
     */
    private String mMomentId;
    /**
     * When set, the local branch is taken even for a moment that is on the server.
     */
    private boolean mLocalOnly;

    public TagOperateHelper(TagViewAction action) {
        mAction = action;
    }

    public void setMoment(NMoment moment, String momentId) {
        mMoment = moment;
        mMomentId = momentId;
    }

    public void setLocalOnly(boolean localOnly) {
        mLocalOnly = localOnly;
    }

    public String getMomentId() {
        return mMomentId;
    }

    public void register() {
        // The guard makes a repeated register harmless, since EventBus throws when one subscriber
        // is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private boolean onServer() {
        // Any one of these makes the moment local: the flag is set, there is no moment, the moment
        // is marked local, the id is empty, or the id is a UUID, as client-made ids are.
        return !mLocalOnly && mMoment != null && !mMoment.isLocal()
                && !TextUtils.isEmpty(mMoment.id) && !StringHelper.isUUID(mMoment.id);
    }

    public void addTag(TagEntity tag) {
        if (!onServer()) {
            mAction.addSelectedTag(tag);
            mAction.addTagEvent(tag);
            return;
        }
        // Duplicates are checked only on the server path. The key is the tag id, or the name when
        // the id is empty, and an index of 0 or more means the tag is already on the moment.
        if (mMoment.traverseList(TextUtils.isEmpty(tag.tag_id) ? tag.tag_name : tag.tag_id) >= 0) {
            THToast.show(R.string.repeat_add_tag_tips);
            return;
        }
        mAction.showLoading();
        mMoment.addTagForMoment(tag, new NMoment.onTagResultListener() {
            @Override
            public void onSuccessed() {
                mAction.hideLoading();
                mAction.addSelectedTag(mMoment.getTags().get(0));
                mAction.addTagEvent(tag);
            }

            @Override
            public void onFailed() {
                // On failure only the loading is hidden; the view keeps its old tags.
                mAction.hideLoading();
            }
        });
    }

    public void modifyTag(TagEntity tag) {
        if (!onServer()) {
            mAction.modifyAddedTag(tag);
            return;
        }
        mAction.showLoading();
        // The view is changed only after the server accepts, so a failed edit leaves the label as
        // it was.
        mMoment.modifyTagForMoment(tag, new NMoment.onTagResultListener() {
            @Override
            public void onSuccessed() {
                mAction.hideLoading();
                mAction.modifyAddedTag(tag);
            }

            @Override
            public void onFailed() {
                mAction.hideLoading();
            }
        });
    }

    public void deleteTag(TagEntity tag) {
        if (!onServer()) {
            mAction.deleteAddedTag(tag);
            return;
        }
        mAction.showLoading();
        // As with modify, the label stays until the server confirms the removal.
        mMoment.removeTagFromMoment(tag, new NMoment.onTagResultListener() {
            @Override
            public void onSuccessed() {
                mAction.hideLoading();
                mAction.deleteAddedTag(tag);
            }

            @Override
            public void onFailed() {
                mAction.hideLoading();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendSelectedTagEvent event) {
        // Events for other moment keys, or events with no tag, are ignored, so each view on screen
        // reacts only to its own moment.
        if (event.bean != null && mMomentId != null && mMomentId.equals(event.momentId))
            addTag(event.bean);
    }

    /**
     * A tag deleted elsewhere disappears from the view too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelAllMomentInTagEvent event) {
        // No check is made on the baby or moment, and nothing is sent to the server. Every
        // registered view drops labels with that tag id.
        mAction.deleteTagOnlyLocal(event.tagId);
    }
}
