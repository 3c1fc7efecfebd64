/*
 * Carries out the photo viewer's actions on one moment and the move to a neighbouring album of the
 * timeline, reading and updating the view's NAlbumBigPhotoEnterBean. Each action hands the request
 * to NMomentFactory, NEventsFactory or the event service; several post AlbumEventsChangeEvent on
 * success so album screens reload. Server callbacks check getUI() again because the view can be
 * gone by the time the answer arrives. reloadFrontOrBackData and deleteMoment also drive the view
 * through the contract: loading spinners, spring-back, resetEvent, reloadVP and setCurrentVPIndex.
 */
package com.seltanex.timehut.views.album.big.presenters;

import android.app.Activity;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.BaseUIHelper;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.server.factory.ServerServiceFactory;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.timehut.views.album.big.contracts.NAlbumBigPhotoContract;
import com.seltanex.timehut.views.album.event.AlbumSocialContentRefreshFromeServerEvent;
import com.seltanex.timehut.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.timehut.widgets.THToast;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The photo viewer's actions on the shown moment (like, star, cover, delete, download, share, as
 * avatar or background) and the move to the album of the next or previous day.
 */
public class NAlbumBigPhotoPresenter extends BaseUIHelper<NAlbumBigPhotoContract.View> {
    /** The like type of a single moment. */
    private static final int LIKE_TYPE_MOMENT = 10;

    public NAlbumBigPhotoPresenter(NAlbumBigPhotoContract.View view) {
        // Registers itself with the view, which calls back into this presenter for its actions.
        super(view);
        view.setPresenter(this);
    }

    /**
     * Loads the album after (next) or before the shown one in the timeline and hands it to the
     * view; without one, or when it holds no moments, the view just springs back.
     */
    public void reloadFrontOrBackData(final boolean next) {
        if (getUI() == null)
            return;
        NAlbumBigPhotoEnterBean bean = getUI().getEnterBean();
        // With next the index grows by one, e.g. shown index 3 looks up 4; past either end
        // getEventByIndex returns null and the pager is sprung back.
        NEvents target = bean.getEventByIndex(bean.indexInAllEvents + (next ? 1 : -1));
        if (target == null) {
            getUI().resetScrollToChangeBarStatus();
            return;
        }
        getUI().showSwitchDataByDateLoading();
        NEventsFactory.getInstance().getEventFromServer(target.id, new THDataCallback<NEvents>() {
            @Override
            public void dataLoadSuccess(int code, NEvents event) {
                if (getUI() == null)
                    return;
                // An inactive album is treated like an empty one: nothing to switch to.
                if (event == null || !event.active || event.moments == null || event.moments.isEmpty()) {
                    getUI().resetScrollToChangeBarStatus();
                    return;
                }
                // target is the entry held in the timeline list, so passing the fetched album
                // through change happens before the view is told to show it.
                target.change(event);
                // The view's flag means the opposite of next, hence the negation.
                getUI().resetEvent(!next, event);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                if (getUI() != null)
                    getUI().resetScrollToChangeBarStatus();
                // The toast is shown even when the view is already gone.
                THToast.show(R.string.prompt_loading_failed);
            }
        });
    }

    /** Asks first; once the server has deleted it, the moment leaves the viewer (the viewer closes with the last one). */
    public void deleteMoment(final NMoment moment) {
        if (getUI() == null)
            return;
        // The view's context must implement ActivityTimeHutInterface for this cast and the
        // progress dialog calls.
        final ActivityTimeHutInterface activity = (ActivityTimeHutInterface) getUI().getContext();
        NMomentFactory.getInstance().deleteMoment(activity, moment, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody body) {
                // The progress dialog is hidden in both branches.
                activity.hideProgressDialog();
                THToast.show(R.string.prompt_deleted);
                // Both events are posted before the view check, so other screens refresh even if
                // the viewer has closed.
                EventBus.getDefault().post(new AlbumEventsChangeEvent(moment.event_id));
                EventBus.getDefault().post(new AlbumSocialContentRefreshFromeServerEvent());
                if (getUI() == null)
                    return;
                NAlbumBigPhotoEnterBean bean = getUI().getEnterBean();
                // indexOf gives -1 when the moment is not in the list, which leaves the list
                // unchanged.
                int index = bean.moments.indexOf(moment);
                if (index >= 0)
                    bean.moments.remove(index);
                if (bean.moments.isEmpty()) {
                    ((Activity) getUI().getContext()).finish();
                    return;
                }
                // The moment that slides into the removed slot becomes current, clamped to the
                // end: deleting index 4 of 5 leaves 4 moments and selects index 3; an index of -1
                // selects 0.
                int current = Math.min(Math.max(index, 0), bean.moments.size() - 1);
                bean.indexInMoments = current;
                bean.setCurrentMomentId(bean.moments.get(current).id);
                getUI().reloadVP();
                getUI().setCurrentVPIndex(current);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                activity.hideProgressDialog();
                THToast.show(R.string.prompt_deleted_fail);
            }
        });
    }

    public void downloadMoment(NMoment moment) {
        if (getUI() != null)
            NMomentFactory.getInstance().downloadMoment((ActivityTimeHutInterface) getUI().getContext(), moment);
    }

    public void shareMoment(NMoment moment) {
        if (getUI() != null)
            NMomentFactory.getInstance().shareMoment((ActivityTimeHutInterface) getUI().getContext(), moment);
    }

    /** The server keeps the star; the album page reloads once it has. */
    public void setMomentStar(boolean star, NMoment moment) {
        moment.star = star;
        NMomentFactory.getInstance().setMomentToAlbumCover(moment);
    }

    public void setProfilePic(NMoment moment) {
        if (getUI() != null)
            NMomentFactory.getInstance().setMomentToAvatar((Activity) getUI().getContext(), moment);
    }

    public void setBackground(NMoment moment) {
        if (getUI() != null)
            NMomentFactory.getInstance().setMomentToBabyBackground((Activity) getUI().getContext(), moment);
    }

    /** Makes the moment the cover of its album. */
    public void setMomentToCover(final NMoment moment) {
        final String eventId = moment.event_id;
        // Only on success are the global marker, the local cache and the album screens updated; a
        // failure changes nothing and shows nothing.
        ServerServiceFactory.getNEventService().updateCover(eventId, moment.id).enqueue(new THRetrofitCallback<>(new THDataCallback<NEvents>() {
            @Override
            public void dataLoadSuccess(int code, NEvents event) {
                GlobalData.gChangeEventsCoverId = eventId;
                NEventsFactory.getInstance().updateEventCover(eventId, moment.id);
                EventBus.getDefault().post(new AlbumEventsChangeEvent(eventId));
                THToast.show(R.string.prompt_update_successfully);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        }));
    }

    /**
     * The moment shows the new state at once; a refused request puts the old one back.
     */
    public void setLikeToMoment(final boolean isLike, final NMoment moment) {
        moment.isLike = isLike;
        // The count is clamped at zero, e.g. unliking at 0 likes keeps 0.
        moment.likes_count = Math.max(0, moment.likes_count + (isLike ? 1 : -1));
        NMomentFactory.getInstance().postMomentLikeOrDislike(LIKE_TYPE_MOMENT, moment.id, isLike, new THDataCallback<LikesModel>() {
            @Override
            public void dataLoadSuccess(int code, LikesModel data) {
                EventBus.getDefault().post(new AlbumEventsChangeEvent(moment.event_id));
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // Undoes the optimistic change with the same clamp, e.g. a like at 5 shows 6 and a
                // refused request puts it back to 5.
                moment.isLike = !isLike;
                moment.likes_count = Math.max(0, moment.likes_count + (isLike ? -1 : 1));
                THToast.show(R.string.apply_request_failed);
            }
        });
    }

    @Override
    public void destory() {
    }
}
