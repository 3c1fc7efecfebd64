/*
 * Fills the header row of a letter in the rich editor: recipients as an overlapping avatar stack
 * plus a joined name line, the reveal date or offline-days condition, a privacy spinner, and an
 * optional insurance block. bindData first hides every optional section and resets the name line
 * to its hint, then rebuilds from the model's TimeCapsule and calls freshInsurance, freshTime and
 * freshPrivacy as the capsule requires. The capsule is kept in tc so the click handler can pass it
 * to the setting screens. Clicks act only in edit mode, and a finger lifted on the avatar list is
 * forwarded as a click on the recipient row.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBaseHelper;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.bind.BindAccountActivity;
import com.seltanex.timehut.views.MyInfo.edit.EditUserInfoActivity;
import com.seltanex.timehut.views.familytree.register.GuideForAddFamilyActivity;
import com.seltanex.timehut.views.letter.consignee.InsuranceConfigHelper;
import com.seltanex.timehut.views.letter.consignee.LetterConsigneeSettingActivity;
import com.seltanex.timehut.views.letter.mailbox.rv.MemberStackAdapter;
import com.seltanex.timehut.views.letter.time.LetterTimeSettingActivity;
import com.seltanex.timehut.widgets.NumberAnimTextView;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.timehut.widgets.adapter.PrivacyAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RichLetterHeaderVH extends RichBaseViewHolder<RichHeaderDataModel>{

    @BindView(R.id.layoutTo)
    View layoutTo;
    @BindView(R.id.ivConsigneeEdit)
    ImageView ivConsigneeEdit;
    @BindView(R.id.RVMembers)
    RecyclerView RVMembers;
    @BindView(R.id.layoutMoreCount)
    View layoutMoreCount;
    @BindView(R.id.tvMoreCount)
    TextView tvMoreCount;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.offline_layout)
    LinearLayout offlineLayout;
    @BindView(R.id.privacy_layout)
    LinearLayout privacyLayout;
    @BindView(R.id.layoutInsurance)
    View layoutInsurance;

    @BindView(R.id.babybook_diary_iconTV)
    TextView mIconTV;
    @BindView(R.id.babybook_diary_time1TV)
    TextView mTimeTV1;
    @BindView(R.id.babybook_diary_time2TV)
    TextView mTimeTV2;
    @BindView(R.id.tvOfflineDays)
    TextView tvOfflineDays;
    @BindView(R.id.rich_letter_offline_editIV)
    ImageView ivOfflineEdit;

    @BindView(R.id.rich_diary_header_editIV)
    ImageView editIV;
    @BindView(R.id.rich_diary_header_privacyIV)
    ImageView privacyArrowIV;
    @BindView(R.id.diary_activity_privacyBtn) //privacy selector
    Spinner mPrivacyBtn;
    String privacy;

    PrivacyAdapter mPrivacyAdapter;
    /**
     * Capsule from the last bind that had a non-null model, read by freshTime, freshInsurance and
     * onClickView; a bind with a null model leaves the previous value here.
     */
    private TimeCapsule tc;

    /**
     * bindData refills this same list before notifying the adapter, which was given it in the
     * constructor.
     */
    List<IMember> showMembers = new ArrayList<>();
    /**
     * Full recipient list, of which showMembers holds at most the first three; it may be the
     * capsule's own to_members list.
     */
    List<IMember> allMembers;
    MemberStackAdapter mMemberStackAdapter;
    @BindView(R.id.tvInsuranceAmount)
    NumberAnimTextView tvInsuranceAmount;
    @BindView(R.id.tvInsuranceTarget)
    TextView tvInsuranceTarget;
    @BindView(R.id.tvInsurancePhone)
    TextView tvInsurancePhone;
    @BindView(R.id.tvInsuranceBenefit)
    TextView tvInsuranceBenefit;
    @BindView(R.id.tvInsuranceTip)
    TextView tvInsuranceTip;
    @BindView(R.id.tvStartTime)
    TextView tvStartTime;
    @BindView(R.id.tvEndTime)
    TextView tvEndTime;

    public RichLetterHeaderVH(View v) {
        super(v);

        // Used both as the avatar size and for the overlap: each avatar after the first is pulled
        // left by half of it, so 36 gives 18 dp.
        int iconSize = 36;

        mMemberStackAdapter = new MemberStackAdapter(iconSize);
        mMemberStackAdapter.setData(showMembers);
        RVMembers.setLayoutManager(new LinearLayoutManager(RVMembers.getContext(), RecyclerView.HORIZONTAL, false));
        RVMembers.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 keeps its normal offset; every later item gets a negative left
                // offset, so the avatars overlap like a stack.
                int i = parent.getChildAdapterPosition(view);
                if(i>0)
                    outRect.left = -DeviceUtils.dpToPx(iconSize/2);
            }
        });
        RVMembers.setAdapter(mMemberStackAdapter);
    }

    @Override
    public void bindData(RichHeaderDataModel d, boolean isEditMode) {
        super.bindData(d, isEditMode);

        // Holders are reused, so every optional section starts hidden and reappears only if the
        // current capsule needs it.
        timeLayout.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        privacyLayout.setVisibility(View.GONE);

        layoutInsurance.setVisibility(View.GONE);

        // Edit mode shows the edit indicators and lets the privacy spinner be changed; read mode
        // hides them and disables it.
        if(isEditMode) {
            privacyArrowIV.setVisibility(View.VISIBLE);
            editIV.setVisibility(View.VISIBLE);
            ivOfflineEdit.setVisibility(View.VISIBLE);
            ivConsigneeEdit.setVisibility(View.VISIBLE);
            mPrivacyBtn.setEnabled(true);
        }
        else{
            privacyArrowIV.setVisibility(View.GONE);
            editIV.setVisibility(View.GONE);
            ivOfflineEdit.setVisibility(View.GONE);
            ivConsigneeEdit.setVisibility(View.GONE);
            mPrivacyBtn.setEnabled(false);
        }

        // Resets the avatar row and name line to the grey "add recipient" hint, which stays when
        // the model or capsule is null or no name gets built.
        showMembers.clear();
        layoutMoreCount.setVisibility(View.GONE);
        tvName.setText(ResourceUtils.getString(R.string.letter_consignee_add_tip));
        tvName.setTextColor(ResourceUtils.getColorResource(R.color.hint));
        tvName.setPadding(0,0,0,0);
        if(d!=null) {
            tc = d.mTimeCapsule;
            if(tc!=null) {

                if(tc.isInsurance()) {
                    layoutInsurance.setVisibility(View.VISIBLE);
                    freshInsurance();
                }

                // In read mode a letter not sent by the current user shows its sender, looked up
                // from user_id, as the only member.
                if(!isEditMode && !tc.isFromMe()) {
                    allMembers = new ArrayList<>();
                    allMembers.add(MemberProvider.getInstance().getMemberById(tc.user_id+""));
                }
                else{
                    // Otherwise the recipients are shown; without a to_members list the fallback
                    // is the selected member for a local capsule, or the member of the capsule's
                    // baby_id.
                    allMembers = d.mTimeCapsule.to_members;
                    if(allMembers == null) {
                        allMembers = new ArrayList<>();

                        if (tc.isLocal) {
                            allMembers.add(MemberProvider.getInstance().getCurrentSelectedMember());
                        } else {
                            allMembers.add(MemberProvider.getInstance().getMemberByBabyId(d.mTimeCapsule.baby_id));
                        }
                    }
                }

                if(allMembers!=null) {
                    int allCount = allMembers.size();
                    // At most three names are joined. With 5 recipients: name 0 gets the plain
                    // separator, name 1 the last separator, name 2 the suffix formatted with 5,
                    // and the badge shows "+2". With one recipient, index 0 is already the last,
                    // so no separator is added.
                    int showCount = Math.min(allCount, 3);
                    StringBuilder building = new StringBuilder();
                    for (int i=0; i<showCount; i++) {
                        IMember m = allMembers.get(i);
                        showMembers.add(m);

                        // A member whose relationship is "self" is shown with the localized self
                        // label instead of a display name.
                        if("self".equals(m.getMRelationship()))
                            building.append(ResourceUtils.getString(R.string.relation_self));
                        else
                            building.append(m.getMDisplayName());

                        if(i==showCount-1) {
                            if (allCount > 3) {
                                building.append(ResourceUtils.getString(R.string.letter_to_suffix, allCount));
                                layoutMoreCount.setVisibility(View.VISIBLE);
                                tvMoreCount.setText("+" + (allCount - showCount));
                            }
                        }
                        else if(i==showCount-2)
                            building.append(ResourceUtils.getString(R.string.letter_to_separator_last));
                        else
                            building.append(ResourceUtils.getString(R.string.letter_to_separator));
                    }
                    // Only when at least one name was appended does the line switch from hint to
                    // dark text with a 10 dp left pad.
                    if(!TextUtils.isEmpty(building)) {
                        tvName.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
                        tvName.setPadding(DeviceUtils.dpToPx(10.0),0,0,0);
                        // Letters sent by the current user read "to …", letters to the current
                        // user show the capsule's family title, and any other letter reads "from
                        // …".
                        if(tc.isFromMe())
                            tvName.setText(ResourceUtils.getString(R.string.letter_to, building.toString()));
                        else if(tc.isToMe())
                            tvName.setText(tc.getFamilyTitle());
                        else
                            tvName.setText(ResourceUtils.getString(R.string.letter_from_where, building.toString()));
                    }
                }

                freshTime();
            }
        }

        // Runs even when the model is null, so the adapter reflects the cleared list.
        mMemberStackAdapter.notifyDataSetChanged();

        // freshPrivacy reads the capsule through mData, so it is skipped when there is no capsule.
        if(d!=null && d.mTimeCapsule!=null)
            freshPrivacy();
    }

    /**
     * reveal_on takes priority over reveal_offline_days, so at most one of the two layouts is
     * shown; with both null neither is.
     */
    private void freshTime() {
        if(tc.reveal_on!=null) {
            timeLayout.setVisibility(View.VISIBLE);
            mTimeTV1.setText(R.string.letter_send_time);
            // A reveal time of 0 means no date has been chosen yet: the day icon is blanked and a
            // prompt to set the time is shown.
            if (tc.reveal_on.getTime() == 0) {
                mIconTV.setText(null);
                mTimeTV2.setText(R.string.letter_setting_time);
            }
            else {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(tc.reveal_on.getTime());
                // The icon shows only the day of the month, so a reveal on the 7th shows "7".
                mIconTV.setText("" + c.get(Calendar.DAY_OF_MONTH));
                mTimeTV2.setText(DateHelper.prettifyDate(tc.reveal_on));
            }
        }
        else if(tc.reveal_offline_days!=null) {
            offlineLayout.setVisibility(View.VISIBLE);
            // Zero or negative days fall through to the "no date" hint.
            if (tc.reveal_offline_days > 0) {
                tvOfflineDays.setText(ResourceUtils.getString(R.string.letter_offline_days, tc.reveal_offline_days));
            }
            else
                tvOfflineDays.setText(R.string.letter_no_date_time_hint);
        }
    }

    private void freshPrivacy() {
        // A new adapter is built on every bind, scoped to the currently selected baby from
        // BabyProvider rather than the capsule's baby_id.
        mPrivacyAdapter = new PrivacyAdapter(new long[]{BabyProvider.getInstance().getCurrentBabyId()}, false);
        mPrivacyAdapter.setLayoutResId(R.layout.spinner_view_privacy_diary);
        mPrivacyAdapter.setItemBgResId(R.color.transparent);
        mPrivacyAdapter.setShowCustomArrow(false);
        mPrivacyAdapter.setShowIcon(false);
        mPrivacyAdapter.setIfShowHead(false);
        mPrivacyAdapter.setTextSize(14);
        // Text is dimmed in read mode to match the disabled spinner.
        mPrivacyAdapter.setTextColor(ResourceUtils.getColorResource(isEditMode ? R.color.timehut_txt_darkGray : R.color.normal_gray));
        mPrivacyAdapter.initData();
        mPrivacyBtn.setAdapter(mPrivacyAdapter);
        mPrivacyBtn.setSelection(mPrivacyAdapter.getPositionByPrivacy(mData.mTimeCapsule.privacy));
        mPrivacyBtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(mData == null)
                    return;
                // The tag holds the last position this listener handled; the capsule's privacy is
                // written back when there is no tag yet or the position differs from it.
                if(mPrivacyBtn.getTag() == null || (int)mPrivacyBtn.getTag() != position)
                    mData.mTimeCapsule.privacy = mPrivacyAdapter.getPrivacy(mPrivacyBtn.getSelectedItemPosition());
                mPrivacyBtn.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Animates the insured amount and fills the benefit text, optional rule tip and coverage start
     * and end dates.
     */
    private void freshInsurance() {
        tvInsuranceAmount.setPostfixString(ResourceUtils.getString(R.string.insurance_amount_unit));
        // Integer division to units of ten thousand, so 250000 becomes 25 and anything under 10000
        // becomes 0.
        int cur = tc.getInsuranceTotalAmount() / 10000;
        // The animation length scales with the change: from 0 to 25 gives 25 × 60 = 1500.
        int duration = Math.abs(cur-lastAmount)*60;
        tvInsuranceAmount.setDuration(duration);
        tvInsuranceAmount.setStartDelay(800);
        tvInsuranceAmount.setNumberString(lastAmount+"", cur+"");
        // Stored in a static field, so the next animation in any header starts from this value.
        lastAmount = cur;

        tvInsuranceBenefit.setText(tc.generateInsuranceAmountStr());
        tvInsuranceTip.setVisibility(View.GONE);

        // Coverage defaults to 12 months; a loaded insurance rule overrides it with time_range and
        // also supplies the tip text.
        int duration_month = 12;
        TimeCapsuleAccidents tmp = InsuranceConfigHelper.getModel();
        if(tmp != null && tmp.insurance_rule != null) {
            tvInsuranceTip.setText(tmp.insurance_rule.description);
            tvInsuranceTip.setVisibility(View.VISIBLE);
            duration_month = tmp.insurance_rule.time_range;
        }

        Calendar end = Calendar.getInstance();
        end.setTime(tc.created_at);
        // The end date is creation plus the coverage months minus one day, so a letter created on
        // the 15th with 12 months ends on the 14th of the same month a year later.
        end.add(Calendar.MONTH, duration_month);
        end.add(Calendar.DAY_OF_MONTH, -1);

        tvStartTime.setText(ResourceUtils.getString(R.string.insurance_letter_stamp_start_time, DateHelper.formatYMDDate(tc.created_at)));
        tvEndTime.setText(ResourceUtils.getString(R.string.insurance_letter_stamp_end_time, DateHelper.formatYMDDate(end.getTime())));
    }

    /**
     * The header has no focus or teardown work of its own, so these base-holder hooks do nothing.
     */
    @Override
    public void requestFocus() {
        //do nothing
    }

    @Override
    public void clearFocus() {
        //do nothing
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        //do nothing
    }

    @Override
    public void onDestroy() {
        //do nothing
    }

    /**
     * Static, so it is shared by every header instance and survives rebinding; it starts at 0, so
     * the first animation counts up from zero.
     */
    private static int lastAmount=0;

    @OnClick({R.id.layoutTo, R.id.time_layout, R.id.offline_layout, R.id.tvInsuranceTarget, R.id.tvInsurancePhone, R.id.btnInvite})
    public void onClickView(View v){
        // Clicks are ignored outside edit mode; otherwise the soft keyboard is hidden before any
        // setting screen opens.
        if(!isEditMode)
            return;
        Context context = v.getContext();
        ActivityBaseHelper.hideSoftInput(context, mTimeTV2);
        switch (v.getId()) {
            case R.id.layoutTo:
                LetterConsigneeSettingActivity.launchActivity(context, tc, false);
                break;
            case R.id.time_layout:
                LetterTimeSettingActivity.launchActivity(context, tc);
                break;
            // The offline-days row opens the same time setting screen as the reveal date row.
            case R.id.offline_layout:
                LetterTimeSettingActivity.launchActivity(context, tc);
                break;
            case R.id.tvInsuranceTarget:
                EditUserInfoActivity.launchActivity(context);
                break;
            case R.id.tvInsurancePhone:
                BindAccountActivity.launchPhoneActivity(context, true, false, "letter");
                break;
            // The tap is recorded as a statistics event before the family-invite guide opens.
            case R.id.btnInvite:
                THStatisticsUtils.recordEvent(null, "letter_insurance_add_family", "from", "content");
                GuideForAddFamilyActivity.launchForInsurance(context);
                break;
        }
    }

    /**
     * The avatar list would otherwise take taps meant for the recipient row; a finger lift is
     * forwarded as a click on layoutTo, so it reaches onClickView and obeys the edit-mode check
     * there.
     */
    @OnTouch(R.id.RVMembers)
    public boolean onRvTouch(View v, MotionEvent event){
        if(MotionEvent.ACTION_UP == event.getAction())
            layoutTo.performClick();
        // Returning false leaves the event to the list, so its own touch handling still runs.
        return false;
    }
}
