/*
 * Feeds a RecyclerView with three bands of rows: header rows whose view types are kept in order in
 * noTimelineDataType, then timeline event rows held by Pig2019AlbumDataPresenter, then one footer
 * row at the last position. The header list's size is the offset between an adapter position and
 * an index into the presenter's data, so getItemViewType, onBindViewHolder and getItemId all
 * subtract getHeaderCount before reading that data. resetMember chooses the member, rebuilds the
 * headers and starts loading, while setAD, showTips and setMultiBar later add, remove or rebind
 * single header rows. The footer is bound with isLoading, which setLoadingState updates.
 */
package com.seltanex.timehut.views.pig2019.timeline.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.repository.db.models.NotificationHintDTO;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.babybook.beans.BabyBookHomeTipsBean;
import com.seltanex.timehut.views.babybook.home.models.BabyBookMultifunctionBarModel;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.timehut.views.familytree.memberlist.rv.MemberTimelineAdapter;
import com.seltanex.timehut.views.familytree.memberlist.rv.MemberTimelineAlbumVH;
import com.seltanex.timehut.views.familytree.memberlist.rv.MemberTimelineDiaryVH;
import com.seltanex.timehut.views.familytree.memberlist.rv.MemberTimelineEventVH;
import com.seltanex.timehut.views.home.MainHome.ad.model.ADBean;
import com.seltanex.timehut.views.pig2019.timeline.Pig2019AlbumDataPresenter;
import com.timehut.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Pig2019AlbumTimelineAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private IMember member;
    /**
     * Starts true so the footer shows the loading state before any data arrives; resetMember sets
     * it back to true for each new member.
     */
    private boolean isLoading = true;
    /**
     * The presenter is given this adapter and owns the timeline rows; its data count and data
     * types drive every position after the headers.
     */
    private Pig2019AlbumDataPresenter presenter = new Pig2019AlbumDataPresenter(this);

    private List<ADBean> mADs;
    private BabyBookHomeTipsBean mTips;
    private BabyBookMultifunctionBarModel multiBarData;
    private NotificationHintDTO mHint;

    /**
     * View types of the header rows in display order, so index i here is adapter position i.
     */
    private ArrayList<Integer> noTimelineDataType = new ArrayList<>();

    public void resetMember(String buddyId) {
        // member is null when no member matches buddyId; then the top bar is not added and no load
        // is started.
        member = MemberProvider.getInstance().getMemberById(buddyId);
        mADs = null;
        mTips = null;
        // multiBarData is not cleared, so its header is rebuilt below, while ads, tips and hint
        // are dropped until their setters run again.
        mHint = null;

        presenter.reset();
        noTimelineDataType.clear();
        // The top bar goes first at position 0, then the multi-bar row, e.g. [9, 8] when both
        // apply.
        if (member != null)
            noTimelineDataType.add(9);
        if (multiBarData != null)
            noTimelineDataType.add(8);

        isLoading = true;
        // Full refresh, because both the header count and the data have changed.
        notifyDataSetChanged();

        if(member != null) {
            // With flash loading, the presenter first loads fast and then reads from only one
            // source, the server when the network is up or else the database; otherwise the
            // database is read first and the server is asked after it.
            if (presenter.isFlashLoad()) {
                presenter.asyncFastLoading(member.getBabyId());
                if (NetworkUtils.isNetAvailable())
                    reloadFromServer();
                else
                    reloadFromDB();
            } else {
                reloadFromDB();
                reloadFromServer();
            }
        }
    }

    /**
     * member must be set, because its baby id is read without a null check.
     */
    public void reloadFromDB() {
        presenter.asyncLoadFromDB(member.getBabyId());
    }

    public void reloadFromServer() {
        presenter.asyncLoadFromServer(member.getBabyId());
    }

    /**
     * Only the footer depends on this flag, so only the last position is rebound.
     */
    public void setLoadingState(boolean isLoading) {
        this.isLoading = isLoading;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * -1 when no member is set.
     */
    public long getBabyId() {
        return member != null ? member.getBabyId() : -1;
    }

    public void recycle() {
        presenter.recycle();
    }

    /**
     * Each header or data view type maps to its own layout and holder; any other type returns
     * null.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 3:
                view = inflater.inflate(R.layout.member_timeline_album, parent, false);
                return new MemberTimelineAlbumVH(view);
            case 2:
                view = inflater.inflate(R.layout.member_timeline_diary, parent, false);
                return new MemberTimelineDiaryVH(view);
            case 999:
                view = inflater.inflate(R.layout.member_timeline_footer, parent, false);
                return new MemberTimelineAdapter.MemberTimelineFooterVH(view);
            case 6:
                view = inflater.inflate(R.layout.babybook_home_item_tips, parent, false);
                return new Pig2019AlbumTimelineTipsVH(view);
            case 4:
                view = inflater.inflate(R.layout.babybook_home_ad, parent, false);
                return new Pig2019AlbumTimelineADVH(view);
            case 8:
                view = inflater.inflate(R.layout.pig_2019_tab1_ai_and_ad, parent, false);
                return new Pig2019AlbumTimelineAIVH(view);
            case 9:
                view = inflater.inflate(R.layout.pig_2019_album_timeline_top_bar, parent, false);
                return new Pig2019AlbumTimelineTopbarVH(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setPosition(position);

        // The footer test comes first, so the last position gets the loading flag rather than
        // data. Album and diary rows get their index into the presenter's data, e.g. with 2
        // headers, position 5 reads element 3.
        if(position == getItemCount() - 1) {
            holder.bindData(isLoading);
        } else if (holder instanceof MemberTimelineAlbumVH || holder instanceof MemberTimelineDiaryVH) {
            ((MemberTimelineEventVH)holder).bindData(position - getHeaderCount()
                    , (MemberTimelineEvent) presenter.getTimelineData().get(position - getHeaderCount())
                    , presenter.getData4AlbumShow());
        } else if (holder instanceof Pig2019AlbumTimelineTopbarVH) {
            holder.bindData(member);
        } else if (holder instanceof Pig2019AlbumTimelineADVH) {
            holder.bindData(mADs);
        } else if (holder instanceof Pig2019AlbumTimelineTipsVH) {
            holder.bindData(mTips);
        } else if (holder instanceof Pig2019AlbumTimelineAIVH) {
            ((Pig2019AlbumTimelineAIVH)holder).bindData(multiBarData, member);
        } else {
            // Any other holder gets the raw timeline model at the same header-offset index.
            holder.bindData(presenter.getTimelineData().get(position - getHeaderCount()));
        }
    }

    public int getHeaderCount() {
        return noTimelineDataType.size();
    }

    /**
     * Rebinds position 0, which is the first header row.
     */
    public void refreshHint() {
        notifyItemChanged(0);
    }

    /**
     * Only the first ad's baby_id is compared; a list for another baby is treated like an empty
     * one and removes the ad row.
     */
    public void setAD(List<ADBean> l) {
        mADs = l;
        if(mADs == null
                || mADs.isEmpty()
                || (member != null && member.getBabyId() != mADs.get(0).baby_id)){
            // Removes the first type-4 header only, and the full refresh fires only when one was
            // actually removed.
            Iterator<Integer> it = noTimelineDataType.iterator();
            while (it.hasNext()) {
                if(it.next() == 4) {
                    it.remove();
                    notifyDataSetChanged();
                    break;
                }
            }
        } else {
            boolean isExsit = false;
            // An existing ad row is rebound in place; otherwise one is appended after all current
            // headers, e.g. [9, 8] becomes [9, 8, 4].
            for(int i = noTimelineDataType.size() -1; i >= 0 ; i--) {
                if (noTimelineDataType.get(i) == 4) {
                    isExsit = true;
                    notifyItemChanged(i);
                    break;
                }
            }
            if(!isExsit) {
                noTimelineDataType.add(4);
                notifyDataSetChanged();
            }
        }
    }

    public void showTips(BabyBookHomeTipsBean bean) {
        mTips = bean;
        // A null or already-read tip removes the tips header if one is present.
        if(mTips == null || mTips.isReaded()) {
            Iterator<Integer> it = noTimelineDataType.iterator();
            while (it.hasNext()) {
                if (it.next() == 6) {
                    it.remove();
                    notifyDataSetChanged();
                    break;
                }
            }
        } else {
            // With no headers at all, the tip is stored but no row is added.
            if (!noTimelineDataType.isEmpty()) {
                boolean isAdExist = false;
                // Scans every header. An existing tips row is rebound and nothing is
                // inserted.
                for(int i = noTimelineDataType.size() - 1; i >= 0; i--) {
                    int t = noTimelineDataType.get(i);
                    if(t == 4) {
                        isAdExist = true;
                    } else if(t == 6) {
                        notifyItemChanged(i);
                        return;
                    }
                }
                // With an ad header present, tips go just before the last header, e.g. [9, 8, 4]
                // becomes [9, 8, 6, 4]; otherwise they are appended.
                if(isAdExist)
                    noTimelineDataType.add(noTimelineDataType.size() - 1, 6);
                else
                    noTimelineDataType.add(6);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The row is added or rebound even when multiBar is null, and the holder is then bound with
     * null.
     */
    public void setMultiBar(BabyBookMultifunctionBarModel multiBar) {
        this.multiBarData = multiBar;
        boolean isExsit = false;
        // An existing type-8 row stops the scan and is only rebound; otherwise one is inserted,
        // e.g. [9] becomes [9, 8].
        for(int i = 0; i < noTimelineDataType.size(); i++) {
            int p = noTimelineDataType.get(i);
            if(p == 5) {
                isExsit = true;
            } else if(p == 8) {
                notifyItemChanged(i);
                return;
            }
        }
        // Inserts at index 2 when type 5 is present, else at index 1, or at index 0 when the list
        // is empty. With type 5 present the list must hold two headers, or add throws
        // IndexOutOfBoundsException.
        if(isExsit)
            noTimelineDataType.add(2, 8);
        else
            noTimelineDataType.add(Math.min(1, noTimelineDataType.size()), 8);
        notifyDataSetChanged();
    }

    public void setHint(NotificationHintDTO hint) {
        this.mHint = hint;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers come first, then the footer at the last position, then presenter types. For
        // example, 2 headers and 5 events give 8 items: position 7 is 999 and position 3 asks the
        // presenter for index 1.
        if(position < noTimelineDataType.size())
            return noTimelineDataType.get(position);
        if(position == getItemCount() - 1)
            return 999;
        return presenter.getDataType(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        // Album and diary rows take their id from the event: UUID strings are hashed, other
        // strings are parsed as numbers, and null gives 0. A string that is neither a UUID nor
        // numeric makes Long.valueOf throw NumberFormatException. All other rows use their view
        // type as the id.
        int dataType = getItemViewType(position);
        if (dataType == 3 || dataType == 2) {
            NEvents events = ((MemberTimelineEvent) getData().get(position - getHeaderCount())).getData();
            String id = events.id;
            if(StringHelper.isUUID(id)) {
                return id.hashCode();
            } else {
                return id != null ? Long.valueOf(id) : 0;
            }
        }
        return dataType;
    }

    @Override
    public int getItemCount() {
        // Plus one for the footer, so the count is never below 1.
        return presenter.getTimelineDataCount() + noTimelineDataType.size() + 1;
    }

    public List<MemberTimelineBaseModel> getData() {
        return presenter.getTimelineData();
    }


}
