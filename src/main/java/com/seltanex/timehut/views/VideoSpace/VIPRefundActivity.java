/*
 * Takes a payment id from the intent and closes at once when it is missing. The reason field and
 * submit button are bound by VIPRefundActivity_ViewBinding. A tap sends the trimmed reason and the
 * payment id to the server behind a progress dialog. Success reports RESULT_OK to the caller and
 * closes the page; failure hides the dialog and keeps the page open.
 */
package com.seltanex.timehut.views.VideoSpace;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.widgets.THToast;

import okhttp3.ResponseBody;

/**
 * Asks for the refund of a VIP payment ("payment_id"), with the user's reason.
 */
public class VIPRefundActivity extends BaseActivityV2 {
    @BindView(R.id.vip_refund_reasonET)
    EditText mReasonET;

    private long paymentId;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // -1 marks a missing extra. Any negative id closes the page in loadDataOnCreate.
        paymentId = getIntent().getLongExtra("payment_id", -1);
    }

    @Override
    public int onCreateBase() {
        return R.layout.vip_refund_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.letvip_refund_title);
    }

    @Override
    protected void loadDataOnCreate() {
        if (paymentId < 0)
            finish();
    }

    @OnClick(R.id.vip_refund_submitBtn)
    void onClick(View v) {
        String reason = mReasonET.getText().toString().trim();
        // Spaces alone count as empty, and no request is made.
        if (TextUtils.isEmpty(reason)) {
            THToast.show(R.string.letvip_refund_reason_empty);
            return;
        }
        showDataLoadProgressDialog();
        BabyServerFactory.VIPRefund(paymentId, reason, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody body) {
                hideProgressDialog();
                THToast.show(R.string.refunding_state_success);
                // RESULT_OK is set only here, so a caller started for a result can tell a sent
                // request from backing out.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
            }
        });
    }
}
