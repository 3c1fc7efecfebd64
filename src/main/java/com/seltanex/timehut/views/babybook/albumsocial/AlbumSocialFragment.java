/*
 * Shows one album event as a page inside AlbumSocialActivity's ViewPager: a grid of photo rows,
 * then tag, info, likes and comment rows, with a comment bar at the bottom. loadEvent builds the
 * adapter's row list on an IO thread and hands it to the adapter on the main thread, then
 * checkAutoScroll may jump to a comment or open the keyboard. All event data comes from the parent
 * activity's enter bean, looked up by this page's index, so most methods need the fragment to be
 * attached. The multi-select actions (select all, download, privacy, star, delete, date, tags)
 * only check input or show dialogs, and the adapter does the work; mPresenter handles server loads
 * and comment posting.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.base.fragment.BaseFragmentV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.event.BabybookCmtAutoScrollEvent;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.babybook.event.AlbumSocialRefreshSortTypeEvent;
import com.seltanex.timehut.views.babybook.home.event.BabybookHomeListDataSetChangeEvent;
import com.seltanex.timehut.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.timehut.views.babybook.widget.ThreePhotosView;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.SimpleDialogTwoBtn;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.widgets.adapter.PrivacyAdapter;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the contract's View for the presenter and receives the send-button callback from the
 * comment bar.
 */
public class AlbumSocialFragment extends BaseFragmentV2 implements AlbumSocialContract.View, BabyBookCmtBar.BabyBookCmtBarListener{

    /**
     * The index is stored under "index" and read back in getIntentDataInActivityBase; it picks the
     * event from the enter bean and the title slot in the parent activity.
     */
    public static AlbumSocialFragment newInstance(int i){
        AlbumSocialFragment f = new AlbumSocialFragment();

        Bundle b = new Bundle();
        b.putInt("index", i);
        f.setArguments(b);

        return f;
    }

    @BindView(R.id.album_social_cmt_bar)    BabyBookCmtBar mCmtBar;
    @BindView(R.id.album_social_cmt_root)   ViewGroup mCmtBarRoot;
    @BindView(R.id.album_social_rv)         RecyclerView mRV;
    @BindView(R.id.album_social_root)       ViewGroup mRoot;
    @BindView(R.id.social_fragment_fake_divider_4_feed)    View mFeedDivider;

    public RecyclerView.OnScrollListener mRVScrollListener;

    /**
     * Only ever set through setPresenter.
     */
    public AlbumSocialPresenter mPresenter;
    private int mVPIndex;
    /**
     * The comment being answered; null means a new comment on the event itself.
     */
    private CommentModel replySomeone;
    private AlbumSocialAdapter mAdapter;
    private DateSelectDialog mDateDialog;
    /**
     * Kept so the family-tree privacy screen reopens with the last bean from changePrivacyTo.
     */
    PigUploadPermissionActivity.EnterBean privacyEnterBean;

    @Override
    protected void getIntentDataInActivityBase(Bundle data) {
        // Falls back to page 0 when the argument is absent.
        mVPIndex = getArguments().getInt("index", 0);
    }

    @Override
    protected void initActivityBaseView() {
        // The new presenter is not kept here; the field is filled only when setPresenter is
        // called.
        new AlbumSocialPresenter(this);
        // Registration is needed for onEvent and is undone in onDestroy.
        EventBus.getDefault().register(this);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRV.setLayoutManager(llm);
        mAdapter = new AlbumSocialAdapter(this, mPresenter, llm, getParentActivity().albumSocialShareClickListener);
        mRV.setAdapter(mAdapter);

        mCmtBar.setAvatar(UserProvider.getUser().getAvatar());
        mCmtBar.setCmtBarListener(this);
        // While the bar reports banScroll the pager gets -2, otherwise -1.
        mCmtBar.mEmojiStateListener = banScroll -> getParentActivity().mVP.setBanScroll(banScroll ? -2 : -1);

        // With social features off, the divider is shown and the comment bar hidden, and loadEvent
        // adds no like or comment rows.
        if(!getEnterBean().isShowSocialFunction()) {
            mFeedDivider.setVisibility(View.VISIBLE);
            hideBottomCmtBar();
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // Draws the locally held event first, then asks for a server reload only when the enter
        // bean asks for one and an event exists.
        refreshData();
        if(getEnterBean().isNeedReloadFromServer() && getEvent() != null){
            mPresenter.smartLoadEventFromServer(getEvent().id, getEvent().event_sort);
        }
    }

    /**
     * Sets the comment being answered. Replies to the user's own comments are ignored. The current
     * target is kept only while the bar has text and already shows a reply hint.
     */
    public void replaySb(CommentModel replySomeone) {
        if(replySomeone.user_id == UserProvider.getUserId())
            return;

        //用户正在输入对某人的回复时保留当前回复对象，否则清除
        if(!TextUtils.isEmpty(mCmtBar.getText()) && mCmtBar.hasReplySB()){

        }
        else{
            clearReplySomeone();
        }

        // Tapping the same comment twice, e.g. id 42 then 42 again, returns here and leaves the
        // bar as it is.
        if(this.replySomeone != null && replySomeone.id == this.replySomeone.id)
            return;

        this.replySomeone = replySomeone;

        String relationship = replySomeone.getRelationship();
        // With an empty relationship the target is still stored but no hint is shown and the bar
        // does not take focus.
        if(!TextUtils.isEmpty(relationship)){
            mCmtBar.setReplySB(Global.getString(R.string.replyBaby_to, relationship));
            mCmtBar.requestFocus4Edit(0);
        }
    }

    public void showMultiSelectMode(boolean show) {
        // Mode 2 is multi-select and mode 0 is normal; loadEvent also reads the mode to choose
        // which rows to build.
        mRV.scrollToPosition(0);
        if (show) {
            mAdapter.switchModeTo(2);
            hideBottomCmtBar();
        } else {
            mAdapter.switchModeTo(0);
            if (getEnterBean().isShowSocialFunction()) {
                // The bar comes back only if social features are on, the same test used at setup.
                mCmtBarRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showSetCoverMode(boolean isShow) {
        if (isShow) {
            // A 200dp bottom padding keeps the last rows above the cover panel; 44+11 = 55dp is
            // the normal padding.
            mRV.setPadding(DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(17), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx((200)));
        } else {
            mRV.setPadding(DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(17), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx((44+11)));
        }
        showMultiSelectMode(isShow);
    }

    public void showAddTagMode(boolean isShow) {
        if (isShow) {
            // Same as cover mode but with 250dp room for the tag panel.
            mRV.setPadding(DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(17), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx((250)));
        } else {
            mRV.setPadding(DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(17), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx((44+11)));
        }
        showMultiSelectMode(isShow);
    }

    /**
     * Adds or removes the id in the adapter's selected set, then rebinds every row so the check
     * marks match.
     */
    public void changeMultiMomentState(String id, boolean selected) {
        if (selected) {
            mAdapter.mSelectedData.add(id);
        } else {
            mAdapter.mSelectedData.remove(id);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTitleByDate(String title, String subTitle) {
        getParentActivity().setTitle(mVPIndex, title, subTitle);
    }

    @Override
    public void refreshData() {
        loadEvent(getEvent());
    }

    @Override
    public void refreshList(){
        mRV.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void refreshLikeAndCmtsData() {
    }

    /**
     * Does nothing when no event is loaded; taken_at_gmt is read as epoch milliseconds.
     */
    public void refreshDateTitle(){
        if(getEvent() == null)
            return;

        Date date = new Date(getEvent().taken_at_gmt);
        setTitleByDate(DateHelper.prettifyDate(date), getEvent().getAlbumAgeDate());
    }

    @Override
    public void hideBottomCmtBar() {
        // INVISIBLE keeps the bar's layout space, unlike GONE.
        mCmtBarRoot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finishUI() {
        if(getActivity() != null)
            getActivity().finish();
    }

    @Override
    public int getVPIndex() {
        return mVPIndex;
    }

    @Override
    public boolean isExpandMode() {
        return mAdapter.isExpandMode();
    }

    @Override
    public CommentModel getReplySomeone() {
        return replySomeone;
    }

    @Override
    public void clearReplySomeone() {
        replySomeone = null;
    }

    @Override
    public AlbumSocialEnterBean getEnterBean() {
        // Returns null once detached; getEvent checks for this, but many other callers dereference
        // the result directly.
        if(getParentActivity() != null){
            return getParentActivity().getEnterBean();
        }
        return null;
    }

    @Override
    public @LayoutRes
    int onCreateBase() {
        return R.layout.album_social_fragment;
    }

    /**
     * Rebuilds the row list for the event. The event's sort is saved per baby under
     * "<babyId>_event_sort", and removed when empty, so a later load can reuse it.
     */
    public void loadEvent(NEvents event){
        if(event != null) {
            if(!TextUtils.isEmpty(event.event_sort)) {
                SharedPreferenceProvider.getInstance().putUserSPString(event.getBabyId() + "_event_sort", event.event_sort);
            }
            else {
                SharedPreferenceProvider.getInstance().removeUserSP(event.getBabyId() + "_event_sort");
            }
        }

        refreshDateTitle();

        // The map step runs on an IO thread but reads mAdapter.mode and the enter bean, so both
        // must already be set.
        Single.just(event)
            .map(new Func1<NEvents, List<AlbumSocialAdapter.AlbumSocialItemBean>>() {
                @Override
                public List<AlbumSocialAdapter.AlbumSocialItemBean> call(NEvents event) {
                    List<AlbumSocialAdapter.AlbumSocialItemBean> results = new ArrayList<>();
                    // Uses the real moments list when present, otherwise the picture count plus
                    // the video count.
                    int mData_size = (event.moments == null) ? (event.pictures_count+event.videos_count) : event.moments.size();
                    // 每行三张图
                    int grid_num = (mData_size - 1) / 3 + 1;
                    // In normal mode at most 3 rows, i.e. 9 photos, are shown.
                    if(mAdapter.mode == 0 && grid_num > 3) {
                        grid_num = 3;
                    }
                    // Without real moments, the list is filled with cover moments and then blank
                    // NMoments up to the count, e.g. 10 items with 4 covers gives 6 blanks;
                    // isFakeMoments marks the list as made up.
                    if (event.moments == null && mData_size > 0) {
                        event.isFakeMoments = true;
                        List<NMoment> tempData = new ArrayList<>();
                        if(event.getCoverMoments() != null)
                            tempData.addAll(event.getCoverMoments());

                        for(int i = tempData.size(); i < mData_size; i ++){
                            tempData.add(new NMoment());
                        }
                        event.moments = tempData;
                    }

                    // One type-3 grid row per row index; expandRow tells the row which three
                    // moments to show.
                    for (int i = 0; i < grid_num; i++) {
                        AlbumSocialAdapter.AlbumSocialItemBean expandAb = new AlbumSocialAdapter.AlbumSocialItemBean(3, i, event);
                        expandAb.expandRow = i;
                        results.add(expandAb);
                    }

                    // Multi-select shows only grid rows. Otherwise it adds a tag row if there are
                    // tags, an info row, and, with social features on, likes (6), a comment title
                    // (7), one row per comment (8), or an empty placeholder (10).
                    if (mAdapter.mode != 2) {
                        if(event.hasTags()) {
                            results.add(new AlbumSocialAdapter.AlbumSocialItemBean(4, event));
                        }

                        results.add(new AlbumSocialAdapter.AlbumSocialItemBean(5, event));
                        if (getEnterBean().isShowSocialFunction()) {
                            AlbumSocialAdapter.AlbumSocialItemBean likesAbean = new AlbumSocialAdapter.AlbumSocialItemBean(6, event);
                            // The share button depends on the member's upload right when a member
                            // is known, else on whether the event's baby belongs to the user.
                            if(getEnterBean().getEventsMember() != null)
                                likesAbean.showShareBtn = getEnterBean().getEventsMember().canUpload();
                            else
                                likesAbean.showShareBtn = getEvent()!=null? BabyProvider.getInstance().isMyBaby(Long.valueOf(getEvent().baby_id)) : false;
                            results.add(likesAbean);
                            results.add(new AlbumSocialAdapter.AlbumSocialItemBean(7, event));//cmt title

                            if (event.comments != null && !event.comments.isEmpty()) {
                                for (int cmtIndex = 0; cmtIndex < event.comments.size(); cmtIndex++) {
                                    AlbumSocialAdapter.AlbumSocialItemBean abean = new AlbumSocialAdapter.AlbumSocialItemBean(8, event);
                                    abean.cmtIndex = cmtIndex;
                                    results.add(abean);//cmt
                                }
                            }
                            else{
                                results.add(new AlbumSocialAdapter.AlbumSocialItemBean(10, event));
                            }
                        }
                    }
                    return results;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseRxSubscriber<List<AlbumSocialAdapter.AlbumSocialItemBean>>() {
                @Override
                public void onNext(List<AlbumSocialAdapter.AlbumSocialItemBean> albumSocialItems) {
                    // Runs on the main thread and replaces the whole list, so no partial diff is
                    // kept.
                    mAdapter.data = albumSocialItems;
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCompleted() {
                    // Runs after the list is set, so the scroll positions it uses point at the new
                    // rows.
                    checkAutoScroll();

                    if(getEvent() != null && getEvent().shop_entry != null)
                        getParentActivity().showShopEnter(getEvent().shop_entry);
                }
            });
    }

    public NEvents getEvent() {
        // The event for this page, or null when detached.
        return getEnterBean()!=null? getEnterBean().getEvents(mVPIndex) : null;
    }

    public boolean canBack() {
        // Back is allowed when the bar isn't bound yet; otherwise the bar decides, e.g. while a
        // panel is open.
        return mCmtBar == null || mCmtBar.isCanBack();
    }

    @Override
    public void eventsIsDeleted() {
        if(getActivity() == null)
            return;

        // Tells the home list to refresh before the page closes.
        EventBus.getDefault().post(new BabybookHomeListDataSetChangeEvent());
        THToast.show(R.string.prompt_deleted_content2);
        // On HTC devices the activity finishes after a one-second delay, elsewhere at once.
        if(DeviceUtils.isHTC()) {
            ThreadHelper.postUIThreadDelayed(() -> getActivity().finish(), 1, TimeUnit.SECONDS);
        }
        else{
            getActivity().finish();
        }
    }

    private AlbumSocialActivity getParentActivity(){
        return (AlbumSocialActivity)getActivity();
    }

    /**
     * Survives reloads, so a later loadEvent scrolls to the same comment again.
     */
    private long scrollCmtId;
    /**
     * The sticky event is read once and removed, so only the first page to load consumes it. A
     * positive id scrolls to the matching comment row, searching from the end; -1 scrolls to the
     * last row.
     */
    private void checkAutoScroll(){
        //评论自动滚动，自动弹出评论输入框
        BabybookCmtAutoScrollEvent stickyEvent = EventBus.getDefault().getStickyEvent(BabybookCmtAutoScrollEvent.class);
        if(stickyEvent != null){
            scrollCmtId = stickyEvent.cmtId;
            EventBus.getDefault().removeStickyEvent(BabybookCmtAutoScrollEvent.class);
        }

        if(scrollCmtId > 0 && mAdapter.data != null) {
            for (int i = mAdapter.data.size() - 1; i >= 0; i--) {
                AlbumSocialAdapter.AlbumSocialItemBean eab = mAdapter.data.get(i);
                if (8 == eab.itemType) {
                    // Maps the row back to its comment through cmtIndex to compare ids.
                    if (eab.events.comments != null && eab.events.comments.get(eab.cmtIndex).id == scrollCmtId) {
                        mRV.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        }
        else if(scrollCmtId == -1 && mAdapter.data != null){
            mRV.smoothScrollToPosition(mAdapter.getItemCount()-1);
        }

        // Only the visible page handles the keyboard flag, since the enter bean is shared by all
        // pages.
        if(getParentActivity() == null || getParentActivity().mVP == null || getParentActivity().mVP.getCurrentItem() != mVPIndex)
            return;

        if(getEnterBean().isShowKeyboard()){
            // Cleared first so the keyboard opens only once per entry.
            getEnterBean().setShowKeyboard(false);
            mCmtBar.requestFocus4Edit(0);

            // A 300ms delay before scrolling to the bottom, run after the bar takes focus.
            ThreadHelper.postUIThreadDelayed(() -> mRV.smoothScrollToPosition(mAdapter.getItemCount()-1), 300, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void setPresenter(AlbumSocialPresenter presenter) {
        mPresenter = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumSocialRefreshSortTypeEvent event) {
        if(mPresenter != null) {
            mPresenter.asyncInitDataByEventId(getEvent().id, getEvent().event_sort);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and bar listener and unregisters from EventBus before the base
        // teardown.
        if(mPresenter != null) {
            mPresenter.destory();
        }
        if(mCmtBar != null)
            mCmtBar.setCmtBarListener(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCmtBarSendBtnClicked(String text) {
        // The text argument is not used; the presenter reads the bar itself, and the comment goes
        // to the activity's current event.
        mPresenter.postCmt(false, getEnterBean().getCurrentEvent().id, mCmtBar);
    }

    public void setDefaultSelectItem(HashSet<String> set) {
        // A non-null set replaces the adapter's set; null empties the existing one.
        if (set != null) {
            mAdapter.mSelectedData = set;
        } else {
            mAdapter.mSelectedData.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    public void clickSelectAll() {
        mAdapter.clickSelectAll();
    }

    public void clickDownload() {
        // After the download starts, the parent activity leaves multi-select mode.
        mAdapter.clickDownload();
        getParentActivity().showMultiSelectMode(false);
    }

    public void addTags(List<TagEntity> tagList) {
        mAdapter.addTags(tagList);
    }

    /**
     * Needs at least one selected moment. myselfIsDisabled becomes true when any selected moment
     * was uploaded by another user.
     */
    public void clickPrivacy() {
        if (mAdapter.mSelectedData.isEmpty()) {
            THToast.show(Global.getString(R.string.choose_image));
            return;
        }
        boolean myselfIsDisabled = false;
        if(getEvent().moments != null){
            for(NMoment nMoment : getEvent().moments) {
                if(mAdapter.mSelectedData != null && mAdapter.mSelectedData.contains(nMoment.id) && nMoment.user_id != (UserProvider.getUserId())) {
                    myselfIsDisabled = true;
                    break;
                }
            }
        }
        if (Global.isFamilyTree()) {
            if(privacyEnterBean == null) {
                privacyEnterBean = new PigUploadPermissionActivity.EnterBean();
            }
            privacyEnterBean.myselfDisable = myselfIsDisabled;
            IMember member = getEnterBean().getEventsMember();
            // The privacy screen offers only "myself" when there is no member, the member is the
            // user, or the member isn't adopted.
            privacyEnterBean.justMyself = member == null || member.isMyself() || !member.isAdopted();
            PigUploadPermissionActivity.launchActivity((AppCompatActivity) getActivity(), privacyEnterBean);
        } else {
            // Outside family-tree mode, a dialog lists privacy choices for the event's baby.
            final PrivacyAdapter adapter = new PrivacyAdapter(new long[]{getEnterBean().getEventsBaby().id}, myselfIsDisabled);
            adapter.initData();
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String privacy = adapter.getPrivacy(which);
                    showDataLoadProgressDialog();
                    PigUploadPermissionActivity.EnterBean bean = new PigUploadPermissionActivity.EnterBean();
                    // Maps the chosen key to a type: public 0, private 1, parents 4, any other key
                    // 2.
                    switch (privacy) {
                        case "public":
                            bean.type = 0;
                            break;
                        case "private":
                            bean.type = 1;
                            break;
                        case "parents":
                            bean.type = 4;
                            break;
                        default:
                            bean.type = 2;
                            break;
                    }
                    mAdapter.changePrivacyTo(bean);
                }
            }).show();
            // Width is set after show() so the 300dp value replaces the shown window's attributes.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = DeviceUtils.dpToPx(300);
            dialog.getWindow().setAttributes(params);
        }
    }

    public void clickStar() {
        mAdapter.clickStar();
    }

    public void clickDelete() {
        // Deletion starts only from the dialog's confirm button, with a progress dialog until the
        // adapter finishes.
        SimpleDialogTwoBtn btn = new SimpleDialogTwoBtn((ActivityTimeHutInterface) getContext(), (view) -> {
            showDataLoadProgressDialog();
            mAdapter.clickDelete();
        });
        btn.setTitle(Global.getString(R.string.dlg_delete));
        btn.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_multiMoment));
        btn.show();
    }

    public void clickDate() {
        NEvents event = getEvent();

        // The date picker starts at the event's taken time.
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTime(new Date(event.taken_at_gmt));
        mDateDialog = new DateSelectDialog(getContext(), R.style.theme_dialog_transparent2, maxCalendar, (view) -> {
            Date momentTOD = mDateDialog.getDateSelected();
            // Choosing exactly the same millisecond only leaves multi-select; any other date is
            // sent to the adapter.
            if (momentTOD.getTime() == event.taken_at_gmt) {
                getParentActivity().showMultiSelectMode(false);
            } else {
                showDataLoadProgressDialog();
                mAdapter.changeDateTo(momentTOD.getTime());
            }
            mDateDialog.dismiss();
            // Cleared so the next clickDate builds a new dialog.
            mDateDialog = null;
        }, event.baby_id);
        mDateDialog.show();
    }

    public void changePrivacyTo(PigUploadPermissionActivity.EnterBean bean) {
        showDataLoadProgressDialog();
        // Kept so the family-tree privacy screen reopens with this choice.
        privacyEnterBean = bean;
        mAdapter.changePrivacyTo(bean);
    }

    /**
     * Finds the image view for a shared-element exit. position/3 gives the grid row, e.g. photo 7
     * is in row 2, then that row's three images are searched for the matching id. Returns null
     * when the row isn't laid out.
     */
    public View onExitShareElementCallback(int position, String sharedName){
        if(TextUtils.isEmpty(sharedName)){
            return null;
        }

        if(mAdapter.data != null) {
            int p = position/3;
            View view = mRV.getLayoutManager().findViewByPosition(p);
            if(view != null) {
                ThreePhotosView imagview = view.findViewById(R.id.album_social_adapter_album_tpv);
                if (imagview != null && imagview.mData != null) {
                    for(int i = 0; i < imagview.mData.moments.length; i ++) {
                        if (imagview.mData.moments[i] != null && sharedName.equals(imagview.mData.moments[i].getSelectedId())) {
                            // The transition name is set on the image view before it is returned.
                            ViewCompat.setTransitionName(imagview.mIVs[i], sharedName);
                            return imagview.mIVs[i];
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible with an event, the presenter loads more moments for
        // it.
        if(isVisibleToUser && getEvent() != null){
            mPresenter.loadMoreMoments(getEvent().id);
        }
    }
}
