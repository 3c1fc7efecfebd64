/*
 * Lists the babies a VIP covers and lets the user bind more. launchActivity hands the state and
 * the after-purchase flag over through a sticky EventBus event, and getIntentDataInActivityBase
 * takes it back off the bus. When the screen loads, it shows that state at once and then always
 * reloads from the server. A tap goes through askToBind, a confirm dialog and bind, which sends
 * the full list of baby ids; on success it sets RESULT_OK, refreshes members and reloads. The
 * activity stays registered on the bus until onDestroy so that MemberAddEvent also triggers a
 * reload.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.repository.server.model.VipStateBean;
import com.seltanex.timehut.views.VideoSpace.models.VIPSelectBabyServerBean;
import com.seltanex.timehut.views.VideoSpace.purchaseSuccess.VIPDiscountActivity;
import com.seltanex.timehut.views.VideoSpace.vipDetail.vip_pig.FamilyMemberStatusListAdapter;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.widgets.SimpleDialogTwoBtn;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The babies the user's VIP covers and those it can still cover: a tap on a bindable baby adds
 * it, while bindings are left. Opened right after a purchase, leaving goes on to the purchase
 * result screen.
 */
public class VIPSelectBabyActivity extends BaseActivityV2 {
    /**
     * Filled in by VIPSelectBabyActivity_ViewBinding.
     */
    @BindView(R.id.family_member_status_rv)
    RecyclerView mRV;

    private FamilyMemberStatusListAdapter mAdapter;
    /**
     * The latest state shown; it comes from EnterBean or the server. askToBind ignores taps while
     * it is null.
     */
    private VipStateBean mState;
    /**
     * Stays false when no EnterBean was found, so back then behaves as usual.
     */
    private boolean afterPurchase;

    public static void launchActivity(Activity activity, VipStateBean bean, boolean afterPurchase, int requestCode) {
        Intent intent = new Intent(activity, VIPSelectBabyActivity.class);
        // The event is posted before the start so that it is already waiting when the new activity
        // reads it; EventBus keeps a sticky event until it is removed.
        EventBus.getDefault().postSticky(new EnterBean(bean, afterPurchase));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A link opens this screen without an EnterBean.
        EnterBean bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        // removeStickyEvent both returns the event and clears it, so a later open without
        // launchActivity does not reuse this state.
        if (bean != null) {
            mState = bean.bean;
            afterPurchase = bean.afterPurchase;
        }
        // Paired with unregister in onDestroy; needed for onEvent(MemberAddEvent).
        EventBus.getDefault().register(this);
    }

    @Override
    public int onCreateBase() {
        return R.layout.family_member_status_list;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.letvip_vip_manage);
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FamilyMemberStatusListAdapter();
        mAdapter.setShowBtn(true);
        // Every row tap is routed to askToBind, which decides whether it leads anywhere.
        mAdapter.setListener(this::askToBind);
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // The handed-over state is shown without waiting; loadState still runs and replaces it.
        if (mState != null)
            showState(mState);
        loadState();
    }

    private void loadState() {
        // On failure the list keeps whatever it showed and only a toast appears.
        BabyServerFactory.getVIPSelectBabyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<VIPSelectBabyServerBean>() {
                    @Override
                    public void onNext(VIPSelectBabyServerBean bean) {
                        showState(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        THToast.show(R.string.prompt_loading_failed);
                    }
                });
    }

    /**
     * Replacing mState here means bind always starts from the latest bound babies and
     * rest_binded_count.
     */
    private void showState(VipStateBean bean) {
        mState = bean;
        mAdapter.setVIPState(bean);
        mAdapter.setData(bean.getAllBabies());
        mAdapter.notifyDataSetChanged();
    }

    private void askToBind(Baby baby) {
        // The whole row is tappable; only babies offered a bind button can be added.
        if (mState == null || !baby.can_bind || mState.rest_binded_count <= 0)
            return;
        // Only the dialog's confirming button calls bind.
        SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(this, v -> bind(baby));
        dialog.setDefMsgContent(Global.getString(R.string.letvip_bind_confirm, baby.getDisplayName()));
        dialog.show();
    }

    /**
     * The server keeps the whole list of covered babies, so the new one is sent with the others.
     */
    private void bind(Baby baby) {
        // For example, if babies 11 and 12 are bound and 15 is tapped, babyIds becomes "11,12,15".
        List<String> ids = new ArrayList<>();
        for (Baby b : mState.getBindedBabies())
            ids.add(String.valueOf(b.id));
        ids.add(String.valueOf(baby.id));
        String babyIds = android.text.TextUtils.join(",", ids);

        // hideProgressDialog runs in both onNext and onError, so the dialog never outlives the
        // request.
        showDataLoadProgressDialog();
        // fromCallable runs the request on the io thread and delivers its Response on the main
        // thread.
        Single.fromCallable(() -> BabyServerFactory.setVIPSelectBaby(babyIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Response>() {
                    @Override
                    public void onNext(Response response) {
                        hideProgressDialog();
                        // A null response or a non-2xx status counts as a failure.
                        if (response != null && response.isSuccessful()) {
                            // Tells the screen that started this one that bindings changed; the
                            // value stays set if the user binds more.
                            setResult(RESULT_OK);
                            MemberProvider.getInstance().refreshFromServerImmediately("vip_select_baby");
                            // Reloading brings the new rest_binded_count, which askToBind checks
                            // before the next bind.
                            loadState();
                        } else {
                            THToast.show(R.string.prompt_modify_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        THToast.show(R.string.prompt_modify_fail);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (afterPurchase) {
            // The purchase result screen answers the screen that opened this one.
            long babyId = Global.isFamilyTree()
                    ? MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId() + "")
                    : BabyProvider.getInstance().getCurrentBabyId();
            Intent intent = new Intent(this, VIPDiscountActivity.class);
            intent.putExtra("id", babyId);
            // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to
            // VIPDiscountActivity, and finish removes this screen so it is not returned to.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
            return;
        }
        // Outside the after-purchase case, back returns whatever result bind set.
        super.onBackPressed();
    }

    /**
     * A member added elsewhere can change which babies are listed, so the state is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        loadState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in getIntentDataInActivityBase.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Carries the state and flag from launchActivity over the sticky bus; the Intent carries
     * neither.
     */
    static class EnterBean {
        VipStateBean bean;
        boolean afterPurchase;

        EnterBean(VipStateBean bean, boolean afterPurchase) {
            this.bean = bean;
            this.afterPurchase = afterPurchase;
        }
    }
}
