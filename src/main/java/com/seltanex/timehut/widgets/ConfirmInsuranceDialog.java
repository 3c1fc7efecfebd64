/*
 * A dialog that confirms insurance coverage for a time capsule. It shows the remaining total
 * amount and the per-person and total limits, plus the capsule's current person count and total
 * amount. Limits default to fixed values unless InsuranceConfigHelper supplies a rule. Invite
 * records an event and opens the add-family guide; save opens the letter upload screen for the
 * same capsule. Both buttons dismiss the dialog.
 */
package com.seltanex.timehut.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.seltanex.timehut.views.familytree.register.GuideForAddFamilyActivity;
import com.seltanex.timehut.views.letter.consignee.InsuranceConfigHelper;
import com.seltanex.timehut.views.letter.upload.LetterUploadActivity;

public class ConfirmInsuranceDialog extends Dialog implements View.OnClickListener {

    private TextView tvDesc1;
    private TextView tvDesc2;
    private TextView tvDesc3;
    private TextView tvLeftAmount;
    private TextView btnInvite;
    private TextView btnSave;

    /**
     * Read in onCreate and passed on by save, so it must not be null.
     */
    private TimeCapsule tc;

    public ConfirmInsuranceDialog(Context context, TimeCapsule tc) {
        super(context, R.style.theme_dialog_transparent2);
        this.tc = tc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm_insurance);

        // Tapping outside closes the dialog without either action.
        setCanceledOnTouchOutside(true);

        // Default limits for when the config model or its rule is missing. The fields are replaced
        // together, never one alone.
        int personLimit = 50000;
        int totalLimit = 300000;
        TimeCapsuleAccidents accidents = InsuranceConfigHelper.getModel();
        if(accidents!=null && accidents.insurance_rule!=null) {
            personLimit = accidents.insurance_rule.person_amount;
            totalLimit = accidents.insurance_rule.total_amount;
        }

        tvLeftAmount = (TextView) findViewById(R.id.tvLeftAmount);
        // Integer division by 10000 truncates. A 300000 limit with 120000 used gives 18 before the
        // unit text; 185000 remaining would also show 18.
        tvLeftAmount.setText((totalLimit-tc.curTotalAmount)/10000+ResourceUtils.getString(R.string.insurance_amount_unit));

        tvDesc1 = (TextView) findViewById(R.id.tvDesc1);
        // Both descriptions go through Html.fromHtml, so markup in the strings is rendered.
        tvDesc1.setText(Html.fromHtml(ResourceUtils.getString(R.string.insurance_confirm_desc1, totalLimit/10000)));

        tvDesc2 = (TextView) findViewById(R.id.tvDesc2);
        tvDesc2.setText(Html.fromHtml(ResourceUtils.getString(R.string.insurance_confirm_desc2, personLimit/10000)));

        tvDesc3 = (TextView) findViewById(R.id.tvDesc3);
        // Plain text, holding the current person count and the total already used, in units of
        // 10000.
        tvDesc3.setText(ResourceUtils.getString(R.string.insurance_confirm_desc3, tc.curPersonCount, tc.curTotalAmount/10000));

        btnInvite = (TextView) findViewById(R.id.btnInvite);
        btnInvite.setOnClickListener(this);
        btnSave = (TextView) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInvite:
                // The null first argument is passed through to THStatisticsUtils.recordEvent; the
                // "from" value is "dialog".
                THStatisticsUtils.recordEvent(null, "letter_insurance_add_family", "from", "dialog");
                GuideForAddFamilyActivity.launchForInsurance(getContext());
                dismiss();
                break;
            case R.id.btnSave:
                LetterUploadActivity.launchActivity(getContext(), tc);
                dismiss();
                break;
        }
    }
}
