package com.seltanex.timehut.views.pig2019.chat;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.fragment.FragmentBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.timehut.repository.db.models.NotificationHintDTO;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.views.familytree.events.MemberCacheRefreshEvent;
import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.timehut.views.im.chat.THIMClient;
import com.seltanex.timehut.views.im.event.IMExceptionEvent;
import com.seltanex.timehut.views.im.event.NotificationPermissionEvent;
import com.seltanex.timehut.views.im.event.UnreadChangedEvent;
import com.seltanex.timehut.views.im.expression.ExpressionDataManager;
import com.seltanex.timehut.views.notification.view.LocalNotiHintFactory;
import com.seltanex.timehut.views.notification.view.NotificationHintView;
import com.seltanex.timehut.views.pig2019.chat.helper.ChatPhoneAnimatorHelper;
import com.seltanex.timehut.views.pig2019.chat.model.Pig2019ChatVM;
import com.seltanex.timehut.views.pig2019.chat.rv.Pig2019ChatAdapter;
import com.seltanex.timehut.views.pig2019.events.RefreshMainBadgeEvent;
import com.seltanex.timehut.views.pig2019.events.RegisterAddFlagStickyEvent;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.timehut.views.pig2019.widgets.THHintManager;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * 聊天主页
 */
public class Pig2019ChatFragment extends FragmentBase {
    @BindView(R.id.layoutToolbar)
    View layoutToolbar;
    @BindView(R.id.tv_recommend_badge)
    TextView tvRecommendBadge;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.v_notification_bar)
    NotificationHintView vNotificationBar;

    private Pig2019ChatAdapter adapter;
    private List<Pig2019ChatVM> list = new ArrayList<>();

    public static Pig2019ChatFragment newInstance() {
        Pig2019ChatFragment fragment = new Pig2019ChatFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registration here is paired with unregister in onDestroyView. Moving either one breaks the
     * pairing and causes double delivery or a register-twice error.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        // Double-tapping the toolbar scrolls the chat list back to the top.
        GestureDetector gd = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                recyclerView.smoothScrollToPosition(0);
                return true;
            }

            // Must return true, or GestureDetector drops the rest of the gesture and onDoubleTap
            // never fires.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        layoutToolbar.setOnTouchListener((v, event) -> gd.onTouchEvent(event));
        ViewHelper.resetLayoutParams(getView().findViewById(R.id.pig_chat_fake_status_bar)).setHeight(DeviceUtils.statusBarHeight).requestLayout();
        adapter = new Pig2019ChatAdapter(vNotificationBar);
        // The adapter holds this same list instance. debounceRefreshConversation clears and
        // refills it in place.
        adapter.setData(list);
        ViewHelper.removeRecyclerViewAnim(recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new ChatPhoneAnimatorHelper.ChatPhoneItemTouchListener());
        vNotificationBar.setProcessEvents(10001, 10003);
        vNotificationBar.setFromWhere("chat");
        vNotificationBar.showDivider(false, true);
        vNotificationBar.setHeight(DeviceUtils.dpToPx(56.0));
    }

    @Override
    protected void loadDataOnCreate() {
        refreshConversation();
        requestMemberRecommendAndApply();

        // The sticky flag is consumed here, so the immediate member refresh runs only once per
        // posted flag.
        if (EventBus.getDefault().removeStickyEvent(RegisterAddFlagStickyEvent.class) != null) {
            MemberProvider.getInstance().refreshFromServerImmediately(getClass().getSimpleName());
        }
        if(!Global.isOverseaAccount()) {
            ExpressionDataManager.getInstance().init();
        }
    }

    private PublishSubject debounceRefreshPS;

    // 防抖动，合并一定时间间隔内的所有刷新请求，只留最后一次
    private void refreshConversation() {
        // The first call builds the throttle and refreshes immediately. Later calls only push into
        // the subject. throttleLast keeps the last request in each one-second window, so five
        // member events within a second cause a single rebuild. The emitted Boolean is ignored.
        if (debounceRefreshPS == null) {
            debounceRefreshPS = PublishSubject.create();
            debounceRefreshPS.throttleLast(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            ThreadHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A throttled emission can arrive after the fragment is
                                    // destroyed, when its views are gone.
                                    if (isDestroyed) return;
                                    debounceRefreshConversation();
                                }
                            });
                        }
                    });
            debounceRefreshConversation();
        } else {
            debounceRefreshPS.onNext(false);
        }
    }

    /**
     * Rebuilds the list from MemberProvider. The expanded VM is read before clear() so that the
     * new VM with the same member id keeps its mode.
     */
    private void debounceRefreshConversation() {
        //内部完成冲 MemberProvider 填充到 adapter.list 里面
        Pig2019ChatVM lastExtendVM = adapter.getExtendVM();
        list.clear();
        List<IMember> meList = MemberProvider.getInstance().getPigChatMemberList();
        if (meList != null && !meList.isEmpty()) {
            adapter.hideEmptyView();
            for (IMember me : meList) {
                Pig2019ChatVM vm = appendMember(me);
                if (lastExtendVM != null && vm != null) {
                    if (StringUtils.equals(lastExtendVM.member.getMId(), vm.member.getMId())) {
                        vm.mode = lastExtendVM.mode;
                    }
                }
            }
        } else {
            adapter.setShowEmptyView();
        }
        // The assistant is appended even when the empty view is shown, so the list always ends
        // with it when one exists.
        appendMember(MemberProvider.getInstance().getAssistant());

        // 1 to 99 shows the number, 100 or more shows "99+", and 0 or less hides the badge.
        int invite_unread = Pig2019InviteMsgHelper.getInstance().getUnreadMsgCount();
        if (invite_unread > 0) {
            tvRecommendBadge.setVisibility(View.VISIBLE);
            if (invite_unread <= 99)
                tvRecommendBadge.setText(String.valueOf(invite_unread));
            else
                tvRecommendBadge.setText("99+");
        } else {
            tvRecommendBadge.setVisibility(View.GONE);
        }

        adapter.setData(list);
        // Posted after every rebuild so the main badge recounts from the fresh list.
        EventBus.getDefault().post(new RefreshMainBadgeEvent());
    }

    private Pig2019ChatVM appendMember(IMember mb) {
        if (mb != null) {
            Pig2019ChatVM baby = new Pig2019ChatVM(mb);
            list.add(baby);
            return baby;
        }
        return null;
    }

    private void requestMemberRecommendAndApply() {
        Pig2019InviteMsgHelper.getInstance().refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent event) {
        // Members are re-fetched for every invite-state event. The invite helper is refreshed only
        // for types 2 and 3.
        MemberProvider.getInstance().refreshFromServer(this.getClass().getSimpleName(), new DataCallback() {
            @Override
            public void dataLoadSuccess(Object obj, Object... ext) {

            }

            @Override
            public void dataLoadFail(Object... ext) {

            }
        });

        if (event.type == 2 || event.type == 3) {
            Pig2019InviteMsgHelper.getInstance().refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberCacheRefreshEvent event) {
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadChangedEvent event) {
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMExceptionEvent event) {
        setIMExceptionHint(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPermissionEvent event) {
        setNotificationPermissionHint(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent event) {
        refreshConversation();
    }

    @OnClick({R.id.btnAddMember})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddMember:
                FamilyMemberManagementActivity.launchActivity(v.getContext(), true, "family_add_icon");
                break;
        }
    }

    /**
     * Visible means all chats count as being viewed. Hidden clears that. onResume and onPause
     * reapply the same rule on lifecycle changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            THIMClient.setChattingAll();
        } else {
            THIMClient.setChatting(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delivered back to this fragment's own subscriber, which shows or hides the permission
        // hint.
        boolean isNotificationOpen = DeviceUtils.isNotificationEnabled(getActivity());
        EventBus.getDefault().post(new NotificationPermissionEvent(isNotificationOpen));
        THIMClient.enableNotify = true;
        THIMClient.clearNotify();

        if (this.mIsVisibleToUser) {
            THIMClient.setChattingAll();
        }
    }

    private NotificationHintDTO hindNPData;
    private NotificationHintDTO hintIMData;

    /**
     * hintIMData non-null means the IM hint is currently shown, so at most one is added. The
     * "connecting" status keeps an existing hint instead of clearing it.
     */
    private void setIMExceptionHint(IMExceptionEvent event) {
        if (event.exception) {
            if (hintIMData == null) {
                hintIMData = new LocalNotiHintFactory(2004, event.desc).createHint();
                hintIMData.message = event.desc;
                THHintManager.getInstance().addOtherHint(hintIMData);
            }
        } else {
            if (event.desc.equals("正在连接服务器")) {
                //如果是正在连接，就什么都不做
            } else {
                if (hintIMData != null) {
                    THHintManager.getInstance().removeOtherHint(hintIMData);
                    hintIMData = null;
                }
            }
        }
    }

    /**
     * Same single-hint rule as the IM hint: hindNPData tracks whether the permission hint is
     * shown.
     */
    private void setNotificationPermissionHint(NotificationPermissionEvent event) {
        if (!event.authorized) {
            if (hindNPData == null) {
                hindNPData = new LocalNotiHintFactory(2003).createHint();
                THHintManager.getInstance().addOtherHint(hindNPData);
            }
        } else {
            THHintManager.getInstance().removeOtherHint(hindNPData);
            hindNPData = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        THIMClient.setChatting(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean lazyLoad() {
        return true;
    }

    @Override
    public int onCreateBase() {
        return R.layout.pig_2019_chat_fragment;
    }
}
