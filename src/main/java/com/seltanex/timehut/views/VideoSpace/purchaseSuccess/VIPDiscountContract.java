package com.seltanex.timehut.views.VideoSpace.purchaseSuccess;

import android.content.Context;

import com.seltanex.timehut.models.Baby;

/**
 * The screen after a VIP purchase: the baby's new term, then a discount offer for another baby.
 */
public interface VIPDiscountContract {
    interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        Baby getBaby();

        /**
         * needCheckDiscount asks the server for a discount offer afterwards.
         */
        void showBabyInfo(Baby baby, boolean needCheckDiscount);
    }

    interface Presenter {
        /**
         * Reads the baby's VIP term from the server, then shows it.
         */
        void loadDetail(long babyId);
    }
}
