package com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2;

import android.content.Context;
import android.content.Intent;

import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.server.model.ServerImage;
import com.seltanex.timehut.repository.server.model.VideoPriceModel;
import com.seltanex.timehut.repository.server.model.VipStateBean;
import com.seltanex.timehut.views.VideoSpace.dataModel.pojo.VipDetailStateBean;

import java.util.List;

/**
 * The VIP page: its plans and prices, the VIP state of the baby or member, and buying.
 */
public interface VIP_PolicyV2_DetailContract {
    interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        BaseActivityV2 getActivity();

        void showLoading();

        void showLoadFail();

        void hideProgressDialog();

        void setBottomStateViewVisible(boolean visible);

        void setAdapterData(List<ServerImage> images);

        /**
         * Null arguments mean the plans could not be loaded.
         */
        void showBottomInfo(Baby baby, VipDetailStateBean stateBean);

        void showVIPState(VipStateBean stateBean);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface Presenter {
        Baby getBaby();

        /**
         * Null picks the user's own member (family tree) or the current baby.
         */
        void setBaby(Baby baby);

        void loadData();

        void clickBanner();

        void getVipStateFromServer();

        void refreshPigVIPState();

        VipDetailStateBean getAllProduct();

        void setCurrentProduct(VideoPriceModel product);

        VideoPriceModel getCurrentProduct();

        VideoPriceModel getAnnualProduct();

        VideoPriceModel getBoughtProduct();

        boolean isOnlyOneProduct();

        void buyNow();

        void destory();
    }
}
