/*
 * Reloads a baby's VIP data after purchase and pushes it back to the view. loadDetail fetches the
 * quota, updates and saves the view's baby, broadcasts a BabyEditEvent and re-renders with the
 * discount check on.
 */
package com.seltanex.timehut.views.VideoSpace.purchaseSuccess;

import com.seltanex.timehut.base.BaseUIHelper;
import com.seltanex.timehut.models.event.BabyEditEvent;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.repository.server.model.BabyVideoQuotaModel;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VIPDiscountPresenter extends BaseUIHelper<VIPDiscountContract.View> implements VIPDiscountContract.Presenter {

    public VIPDiscountPresenter(VIPDiscountContract.View view) {
        super(view);
        // Registering here means creating the presenter is enough to wire the view.
        view.setPresenter(this);
    }

    @Override
    public void destory() {

    }

    @Override
    public void loadDetail(long babyId) {
        // The one-second delay holds the reload back briefly before it is applied.
        BabyServerFactory.getBabyVip(babyId).delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<BabyVideoQuotaModel>() {
                    @Override
                    public void onNext(BabyVideoQuotaModel babyVideoQuotaModel) {
                        // Skipped when the view or its baby is gone.
                        if (getUI() != null && getUI().getBaby() != null) {
                            getUI().getBaby().setVideoQuotaTime(babyVideoQuotaModel);
                            BabyProvider.getInstance().updateBaby(getUI().getBaby());
                            EventBus.getDefault().post(new BabyEditEvent(getUI().getBaby().id));
                            // Passing true starts the discount lookup in the activity.
                            getUI().showBabyInfo(getUI().getBaby(), true);
                        }
                    }
                });
    }
}
