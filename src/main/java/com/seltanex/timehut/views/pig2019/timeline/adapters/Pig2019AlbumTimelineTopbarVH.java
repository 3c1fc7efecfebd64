package com.seltanex.timehut.views.pig2019.timeline.adapters;

import android.view.View;

import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.pig2019.widgets.THHintManager;
import com.timehut.thcommon.thread.ThreadHelper;

/**
 * First row of the timeline: the hint bar of the chosen member. The server is asked for the
 * member's hint once when another member is shown; the answer rebinds this row.
 */
public class Pig2019AlbumTimelineTopbarVH extends BaseViewHolder<IMember> {
    /** The member whose server hint was last asked for; null asks again on the next bind. */
    public static String latestQueryHintMemberId;

    private final Pig2019AlbumTimelineHintVH mHintVH;

    public Pig2019AlbumTimelineTopbarVH(View itemView) {
        super(itemView);
        mHintVH = new Pig2019AlbumTimelineHintVH(itemView);
    }

    @Override
    public void bindData(IMember member) {
        super.bindData(member);
        String memberId = member != null ? member.getMId() : null;
        mHintVH.bindData(THHintManager.getInstance().getTimelineHint(memberId));

        if (memberId != null && !memberId.equals(latestQueryHintMemberId)) {
            latestQueryHintMemberId = memberId;
            ThreadHelper.runOnPrimeThread(() -> THHintManager.getInstance().queryServerHint(memberId));
        }
    }
}
