package com.seltanex.timehut.views.timecaps.widget;

import java.util.Date;

/**
 * Completing who receives a letter and when.
 */
public class CompleteReceiverInfoDialog {

    /**
     * The receiver's reveal case, reveal date and mail address were set.
     */
    public interface OnSetReceiverListener {
        void onSetDone(String reveal_case, Date reveal_on, String mail_to);
    }
}
