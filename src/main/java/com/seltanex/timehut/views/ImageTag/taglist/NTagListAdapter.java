/*
 * Lists one member's tags as a header row, then normal tags, then recommended tags, and finally a
 * trailing row that shows loading or empty state. Pages are fetched by a string token; a null
 * token means no request is pending, and it is also the condition for showing recommended tags.
 * The current member is chosen at construction and kept valid against the shown members. Data or
 * responses for a baby other than the current member's are ignored. Server beans are processed on
 * the io thread and applied on the main thread.
 */
package com.seltanex.timehut.views.ImageTag.taglist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.views.ImageTag.taglist.view.NTagListEmptyVH;
import com.seltanex.timehut.views.ImageTag.taglist.view.NTagListHeaderVH;
import com.seltanex.timehut.views.ImageTag.taglist.view.NTagListTagVH;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NTagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_TAG = 1;
    public static final int ITEM_TYPE_EMPTY = 2;

    /**
     * Token for the next page request. It is null when no further page is known or while a request
     * is in flight, and getItemCount shows recommended tags only while it is null.
     */
    private String currentPage;
    private String currentMemberId;
    private boolean isLoading;
    private boolean isCacheData;
    /**
     * Set by reloadMember and consumed by the next header bind, which resets it.
     */
    private boolean reloadMember;

    private NAllTagServerBean mData;

    public NTagListAdapter() {
        initCurrentMemberId();
    }

    private void initCurrentMemberId() {
        currentMemberId = MemberProvider.getInstance().getLatestCurrentMemberId();
        if (TextUtils.isEmpty(currentMemberId)) {
            List<IMember> list = MemberProvider.getInstance().getTimelineShowMembers();
            if (list != null) {
                for (IMember m : list) {
                    // Falls back to the first listed member, then switches to the first member
                    // younger than 14 and stops; for example, ages 30 then 5 select the second
                    // member.
                    if (currentMemberId == null) {
                        currentMemberId = m.getMId();
                    }
                    if (m.getMAge() != null && m.getMAge() < 14) {
                        currentMemberId = m.getMId();
                        break;
                    }
                }
            }
        }
        currentPage = null;
        checkCurrentMemberId();
    }

    private void checkCurrentMemberId() {
        List<IMember> list = MemberProvider.getInstance().getTimelineShowMembers();
        if (list != null && !list.isEmpty()) {
            for (IMember m : list) {
                if (m.getMId().equals(currentMemberId)) {
                    // Current member still shown: keep the paging state as it is
                    return;
                }
            }
            // The current member is no longer shown, so this switches to the first shown member,
            // or to null when the list is empty, and drops the page token.
            currentMemberId = list.get(0).getMId();
        } else {
            currentMemberId = null;
        }
        currentPage = null;
    }

    public boolean isCacheData() {
        return isCacheData;
    }

    public void setToCacheData() {
        isCacheData = true;
    }

    public void setData(boolean isCacheData, NAllTagServerBean mData) {
        // Data for another baby returns before clearContent, leaving the current contents and
        // loading state untouched.
        if (mData != null && mData.getBabyId() != MemberProvider.getInstance().getBabyIdByMemberId(currentMemberId)) return;
        clearContent();
        this.isCacheData = isCacheData;
        this.mData = mData;
        currentPage = mData != null ? mData.next_page : null;
        isLoading = false;
        notifyDataSetChanged();
    }

    public NAllTagServerBean getData() {
        return mData;
    }

    public boolean loadNextPage() {
        // No request is made when there is no data, no pending token, or the current member now
        // maps to another baby.
        if (mData == null || currentPage == null || mData.next_page == null || mData.getBabyId() != MemberProvider.getInstance().getBabyIdByMemberId(currentMemberId)) {
            return false;
        }
        String page = currentPage;
        // Clearing the token before the request makes any further call return false until a
        // response sets the token again.
        currentPage = null;
        setLoading(true);
        long babyId = mData.getBabyId();
        ImageTagServiceFactory.getNAllTags(babyId, page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<NAllTagServerBean, NAllTagServerBean>() {
                    @Override
                    public NAllTagServerBean call(NAllTagServerBean bean) {
                        // process runs on the io thread with the baby id captured when the request
                        // was made.
                        bean.process(babyId);
                        return bean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
                    @Override
                    public void onNext(NAllTagServerBean bean) {
                        // Drops the response if the data was cleared meanwhile or now belongs to
                        // another baby.
                        if (mData == null || bean == null || mData.getBabyId() != bean.getBabyId()) {
                            return;
                        }
                        if (bean.getNormalTags() == null || bean.getNormalTags().isEmpty()) {
                            // A page without normal tags does not end paging: the next page is
                            // requested at once, and only a null next_page stops loading.
                            currentPage = bean.next_page;
                            if (currentPage == null) {
                                isLoading = false;
                                notifyDataSetChanged();
                            } else {
                                loadNextPage();
                            }
                        } else {
                            // The flag is true only when the response's next_page is non-empty and
                            // equals the token held in currentPage at this point.
                            mData.addNextPageData(bean.getNormalTags(), !TextUtils.isEmpty(bean.next_page) && bean.next_page.equals(currentPage));
                            currentPage = bean.next_page;
                            isLoading = false;
                            notifyDataSetChanged();
                        }
                    }
                });
        return true;
    }

    public void setCurrentMemberId(String currentMemberId) {
        this.currentMemberId = currentMemberId;
        currentPage = null;
        // Only the header row is refreshed; the existing tag data stays until setData replaces it.
        notifyItemChanged(0);
    }

    public String getCurrentMemberId() {
        return currentMemberId;
    }

    public void reloadMember() {
        reloadMember = true;
        checkCurrentMemberId();
        notifyItemChanged(0);
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        // The last row is the loading/empty row, so only that row rebinds.
        notifyItemChanged(getItemCount() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new NTagListHeaderVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.n_tag_list_header_item, parent, false));
            case ITEM_TYPE_EMPTY:
                return new NTagListEmptyVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.n_all_tag_empty_view, parent, false));
            default:
                return new NTagListTagVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.n_tag_list_tag_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_HEADER:
                ((NTagListHeaderVH) holder).bindData(this, reloadMember);
                reloadMember = false;
                break;
            case ITEM_TYPE_EMPTY:
                ((NTagListEmptyVH) holder).setData(isLoading, isEmptyData(), currentMemberId);
                break;
            default:
                // Row 0 is the header, so the tag index is position - 1, and indexes past the
                // normal tags continue into the recommended ones. For example, with 5 normal tags,
                // position 7 gives _pos 6 and recommended tag 1.
                int _pos = position - 1;
                NTagServerBean bean = _pos < mData.getNormalTags().size() ? mData.getNormalTags().get(_pos) : mData.getRecommendTags().get(_pos - mData.getNormalTags().size());
                ((NTagListTagVH) holder).bindData(_pos, bean);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The header and trailing rows add 2. For example, 5 normal and 3 recommended tags give 7
        // rows while a page token is pending and 10 once it is null.
        return (mData != null ? mData.getNormalTagsCount() : 0) + (mData != null && currentPage == null ? mData.getRecommendTagsCount() : 0) + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return ITEM_TYPE_EMPTY;
        }
        return ITEM_TYPE_TAG;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof NTagListTagVH) {
            ((NTagListTagVH) holder).viewRecycled();
        }
    }

    public boolean isEmptyData() {
        return mData == null || (mData.getNormalTagsCount() < 1 && mData.getRecommendTagsCount() < 1);
    }

    public void clearContent() {
        // Only the data reference is cleared; setData resets the page token and loading flag
        // afterwards.
        mData = null;
    }
}
