/*
 * Fetches photo recommendations for a family member off the main thread and delivers them to a
 * callback on the main thread. It also keeps a per-member time marking when recommendations were
 * last read. The query start time combines that stored time, the latest event time and the
 * member's birthday. A global flag picks either the member-aware recommend call or the plainer
 * getAllRecommend path. setAIReaded moves the stored time forward and posts a close event.
 */
package com.seltanex.timehut.views.pig2019.widgets;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.pig2019.events.TimelineAICloseEvent;
import com.belvitro.THAI;
import com.belvitro.db.entities.THAI_ScanFile;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Pig2019AIHelper {

    /**
     * Without a member or a birthday, the callback gets a failure and no background work starts.
     */
    public static void getPhotoRecommendByMemberId(String mid, DataCallback<List<THAI_ScanFile>> callback) {
        IMember member = MemberProvider.getInstance().getMemberById(mid);
        if(member != null && member.getMBirthday() != null) {
            long lastAIAtGMT = getMemberLatestAITime(mid);
            long lastTakenAtGMT = NEventsFactory.getInstance().getLatestEventTakenAtGMT(-1L);
            long latestAt = Math.max(lastAIAtGMT, lastTakenAtGMT);
            // With no stored time and no event time, the start is the birthday. Otherwise it is
            // one day (86,400,000 ms) after the later of the two; for example, 1,000,000,000 gives
            // 1,086,400,000.
            long startAt = latestAt==0? member.getMBirthday(): latestAt + 24*60*60*1000;

            // Clamped so a negative start, such as a birthday before 1970 in epoch milliseconds,
            // becomes 0.
            if(startAt < 0) {
                startAt = 0;
            }

            if(Global.canUseArcsoftAI()) {
                Single
                        .just(startAt)
                        .map(l -> {
                            // The member is looked up again on the worker thread when the work
                            // runs.
                            IMember m = MemberProvider.getInstance().getMemberById(mid);
                            // True only for the user's own member, when the global flag is
                            // non-null and true.
                            boolean isEmptyTimeline = m != null && m.isMyself()
                                    && GlobalData.gIsMyTimelineHasnotData != null
                                    && GlobalData.gIsMyTimelineHasnotData;

                            if(!isEmptyTimeline) {
                                // 时间线首次加载时不推荐
                                boolean firstLoadEvents = NEventsFactory.getInstance().isFirstLoadEvents(mid);
                                // A null from map is passed on, so the callback then receives a
                                // null list.
                                if(firstLoadEvents) return null;
                            }

                            // Age and gender are null when the member was not found; age is also
                            // null when the member has none.
                            return THAI.Companion.recommend(mid
                                    , (m == null || m.getMAge() == null)?null:m.getMAge()
                                    , m == null?null:m.getMGender()
                                    , isEmptyTimeline
                                    , l
                                    , DeviceUtils.getAIScanType()
                                    );
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<List<THAI_ScanFile>>() {
                            @Override
                            public void onNext(List<THAI_ScanFile> thai_scanFiles) {
                                if(callback != null) {
                                    callback.dataLoadSuccess(thai_scanFiles);
                                }
                            }
                        });
            } else {
                // Here startAt is passed in as the time argument of the plainer path.
                getPhotoRecommendWithEndTime(startAt, callback);
            }
        } else {
            if(callback != null) {
                callback.dataLoadFail("没有生日");
            }
        }
    }

    /**
     * Runs getAllRecommend with the given time on a computation thread and hands the list to the
     * callback on the main thread; a null callback is skipped.
     */
    public static void getPhotoRecommendWithEndTime(Long endTimeForRecommend, DataCallback<List<THAI_ScanFile>> callback) {
        Single
                .just(endTimeForRecommend)
                .map(l -> THAI.Companion.getAllRecommend(l, DeviceUtils.getAIScanType()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<THAI_ScanFile>>() {
                    @Override
                    public void onNext(List<THAI_ScanFile> thai_scanFiles) {
                        if (callback != null) {
                            callback.dataLoadSuccess(thai_scanFiles);
                        }
                    }
                });
    }

    public static long getMemberLatestAITime(String mid) {
        // The key is per member, and the value is 0 when never set, which leads the caller to
        // start from the birthday.
        return SharedPreferenceProvider.getInstance().getAppSPLong("MEMBER_LATEST_AI_TIME_" + mid, 0L);
    }

    public static void setAIReaded(String mid) {
        setAIReaded(mid, System.currentTimeMillis());
    }

    public static void setAIReaded(String mid, long endTime) {
        // The time only moves forward: an earlier or equal time is ignored, and then no event is
        // posted.
        if (endTime <= getMemberLatestAITime(mid)) return;

        SharedPreferenceProvider.getInstance().putAppSPLong("MEMBER_LATEST_AI_TIME_" + mid
                , endTime);
        // Posted only after the stored time has actually advanced.
        EventBus.getDefault().post(new TimelineAICloseEvent());
    }
}
