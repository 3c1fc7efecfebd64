package com.seltanex.timehut.views.FutureLetter.contracts;

import com.seltanex.timehut.base.BaseMVPView;
import com.seltanex.timehut.models.TimeCapsule;

import java.util.Date;

/**
 * The letter editor and what works behind it: drafts, the writer's location and the changes
 * other screens make to the letter.
 */
public interface FutureLetterWriteContract {
    interface View extends BaseMVPView<Presenter> {
        TimeCapsule getTimeCapsule();

        void showDateDialog(Date date);

        void refreshHeaderView();

        void onCustomModeCancel();
    }

    interface Presenter {
        /**
         * The name of the place the letter is written at, or null while unknown.
         */
        String getLocation();

        /**
         * Keeps the letter as a local draft; listener may be null.
         */
        void saveDraft(TimeCapsule timeCapsule, FutureLetterWriteSaveToDraftListener listener);
    }

    interface FutureLetterWriteSaveToDraftListener {
        /**
         * savedTimeCapsule is null when the draft could not be kept.
         */
        void onFutureLetterWriteSaveToDraftDone(TimeCapsule savedTimeCapsule);
    }
}
