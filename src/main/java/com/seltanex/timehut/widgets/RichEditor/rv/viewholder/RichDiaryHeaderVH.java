/*
 * Binds the header row of the rich diary editor: a day-of-month badge, an age line, a formatted
 * date, an optional recipient row, and a privacy control. bindData reads the entry time and a
 * birthday from the baby or member, shows or hides the edit-only widgets, then calls freshPrivacy.
 * In family-tree mode freshPrivacy shows a read-only privacy text; otherwise it fills a Spinner
 * whose selection writes the privacy back into mData. After each bind a posted Runnable gives the
 * time and privacy rows the same width. In edit mode, clicks either open the permission screen or
 * post a date event over EventBus.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.event.FutureLetterWriteShowDateEvent;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.diary.DiaryActivity;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.timehut.widgets.adapter.PrivacyAdapter;
import com.timehut.thcommon.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class RichDiaryHeaderVH extends RichBaseViewHolder<RichHeaderDataModel> {
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.layoutTo)
    LinearLayout layoutTo;
    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.privacy_layout)
    LinearLayout privacyLayout;
    @BindView(R.id.babybook_diary_iconTV)
    TextView mIconTV;
    @BindView(R.id.babybook_diary_time1TV)
    TextView mTimeTV1;
    @BindView(R.id.babybook_diary_time2TV)
    TextView mTimeTV2;
    @BindView(R.id.rich_diary_header_editIV)
    ImageView editIV;
    @BindView(R.id.rich_diary_header_privacyIV)
    ImageView privacyArrowIV;
    @BindView(R.id.diary_activity_privacy_tv)
    TextView mPrivacyTV;
    @BindView(R.id.diary_activity_privacyBtn)
    Spinner mPrivacyBtn;
    @BindView(R.id.v_devide)
    View divider;
    @BindView(R.id.rich_diary_header_divider)
    View bottomDivider1;
    @BindView(R.id.rich_diary_header_divider1)
    View bottomDivider2;
    /**
     * Created only by freshPrivacy in family-tree mode, or replaced there for custom privacy; it
     * is what the privacy click passes to the permission screen.
     */
    PigUploadPermissionActivity.EnterBean mPrivacyBean;
    PrivacyAdapter mPrivacyAdapter;
    /**
     * Entry time, defaulting to now until a non-null model is bound; it drives the day badge, the
     * age text, the formatted date and the date event on click.
     */
    private Date sendToDate = new Date();
    String privacy;
    /**
     * Reference date for the age text, overwritten during bindData from the baby, then the member,
     * then the user.
     */
    private Date birthday;

    public RichDiaryHeaderVH(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(RichHeaderDataModel model, boolean isEditMode) {
        super.bindData(model, isEditMode);

        if(model != null){
            // getTaken_at_gmt is used as epoch milliseconds, as Date(long) expects.
            sendToDate = new Date(model.getTaken_at_gmt());
            Baby baby = mData.getBaby();
            if (baby != null) {
                this.birthday = baby.getBirthday();
            }
        }

        if(isEditMode){
            privacyArrowIV.setVisibility(View.VISIBLE);
            editIV.setVisibility(View.VISIBLE);
            mPrivacyBtn.setEnabled(true);
            divider.setVisibility(View.VISIBLE);
            // Only the edit branch changes privacyLayout's visibility, hiding it when the host
            // DiaryActivity reports mode type 0.
            if(privacyLayout.getContext() instanceof DiaryActivity && ((DiaryActivity)privacyLayout.getContext()).getModeType() == 0){
                privacyLayout.setVisibility(View.GONE);
            }
        }else{
            privacyArrowIV.setVisibility(View.GONE);
            editIV.setVisibility(View.GONE);
            mPrivacyBtn.setEnabled(false);
            divider.setVisibility(View.GONE);
        }

        // Uses the device's default time zone, so an entry taken on the 9th local time gives the
        // badge text "9".
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(sendToDate.getTime());
        mIconTV.setText(c.get(Calendar.DAY_OF_MONTH)+"");

        // A member birthday, held as epoch milliseconds, replaces the baby birthday before the age
        // text is chosen.
        if (mData.mMember != null && mData.mMember.getMBirthday() != null) {
            this.birthday = new Date(mData.mMember.getMBirthday());
        }

        // A precomputed birthdayStr wins; otherwise a generic label is shown when no birthday is
        // known, else the age from birthday to sendToDate.
        if(!TextUtils.isEmpty(model.birthdayStr)){
            mTimeTV1.setText(model.birthdayStr);
        }else {
            if (this.birthday == null) {
                mTimeTV1.setText(R.string.diary_for_day);
            } else {
                mTimeTV1.setText(DateHelper.ymddayFromBirthday(this.birthday, sendToDate));
            }
        }

        mTimeTV2.setText("   " + DateHelper.prettifyDate(c.getTime()));
        // Edit mode uses dark gray and read-only mode normal gray; freshPrivacy applies the same
        // rule to the privacy text and spinner.
        mTimeTV2.setTextColor(ResourceUtils.getColorResource(isEditMode ? R.color.timehut_txt_darkGray : R.color.normal_gray));

        freshPrivacy();

        // A member birthday is applied before mTimeTV1 is set above. A value taken from the user
        // is assigned here, so it only reaches the age text on a later bind where the baby has no
        // birthday.
        layoutTo.setVisibility(View.GONE);
        IMember mMember = mData.mMember;
        if (mMember == null) {
            this.birthday = UserProvider.getUser().getBirthday();
        }
        else {
            layoutTo.setVisibility(View.VISIBLE);
            mMember.showMemberAvatar(ivAvatar);
            tvName.setText(ResourceUtils.getString(R.string.letter_to, mMember.getMDisplayName()));
            if(mMember.getMBirthday() != null){
                this.birthday = new Date(mMember.getMBirthday());
            }
        }

        // Posting defers the width match until after layout, when getWidth returns measured sizes
        // instead of 0.
        timeLayout.post(runnable);
    }

    // Gives the time row and the privacy row the same width
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // For example, a 200px time row and a 150px privacy row both end up 200px wide.
            int maxWidth = Math.max(timeLayout.getWidth(), privacyLayout.getWidth());
            ViewUtils.setViewWH(timeLayout, maxWidth, timeLayout.getHeight());
            ViewUtils.setViewWH(privacyLayout, maxWidth, privacyLayout.getHeight());
        }
    };

    @Override
    public void clearFocus() {

    }

    @Override
    public void requestFocus() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    private void freshPrivacy(){
        // Family-tree mode shows static privacy text and hides the spinner; other modes use the
        // spinner.
        if(Global.isFamilyTree()){
            if(mPrivacyBean == null)
                mPrivacyBean = new PigUploadPermissionActivity.EnterBean();

            if (mData.getPrivacy() != null) {
                // "public" maps to type 0, "myself" to 2, "custom" to a new bean built from
                // visible_for_ids_str, and any other value to 1; a null privacy leaves the bean's
                // type as it was.
                switch (mData.getPrivacy()) {
                    case "public":
                        mPrivacyBean.type = 0;
                        break;
                    case "myself":
                        mPrivacyBean.type = 2;
                        break;
                    case "custom":
                        mPrivacyBean = new PigUploadPermissionActivity.EnterBean(mData.visible_for_ids_str);
                        break;
                    default:
                        mPrivacyBean.type = 1;
                        break;
                }
            }

            mPrivacyTV.setText(mPrivacyBean.getSimpleDesc());
            mPrivacyTV.setTextColor(ResourceUtils.getColorResource(isEditMode ? R.color.timehut_txt_darkGray : R.color.normal_gray));
            mPrivacyBtn.setVisibility(View.GONE);
        }else {
            // A new adapter is built on every bind, scoped to the current baby id.
            mPrivacyAdapter = new PrivacyAdapter(new long[]{BabyProvider.getInstance().getCurrentBabyId()}, false);
            mPrivacyAdapter.setLayoutResId(R.layout.spinner_view_privacy_diary);
            mPrivacyAdapter.setItemBgResId(R.color.transparent);
            mPrivacyAdapter.setShowCustomArrow(false);
            mPrivacyAdapter.setShowIcon(false);
            mPrivacyAdapter.setIfShowHead(false);
            mPrivacyAdapter.setTextSize(14);
            mPrivacyAdapter.setTextColor(ResourceUtils.getColorResource(isEditMode ? R.color.timehut_txt_darkGray : R.color.normal_gray));
            mPrivacyAdapter.initData();
            mPrivacyBtn.setAdapter(mPrivacyAdapter);
            mPrivacyBtn.setGravity(Gravity.END);
            mPrivacyBtn.setSelection(mPrivacyAdapter.getPositionByPrivacy(mData.getPrivacy()));
            mPrivacyBtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mData == null) {
                        return;
                    }

                    // The tag holds the last position seen, so privacy is written on the first
                    // callback and whenever the position changes, but not on a repeated callback
                    // for the same position; the tag survives rebinds of the same Spinner.
                    if (mPrivacyBtn.getTag() == null || ((Integer) mPrivacyBtn.getTag()) != position)
                        mData.setPrivacy(mPrivacyAdapter.getPrivacy(mPrivacyBtn.getSelectedItemPosition()));

                    mPrivacyBtn.setTag(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @OnClick({R.id.babybook_diary_time1TV, R.id.babybook_diary_time2TV, R.id.rich_diary_header_editIV, R.id.diary_activity_privacy_tv})
    public void onClickView(View view){
        switch (view.getId()){
            case R.id.diary_activity_privacy_tv:{
                // In read-only mode the click does nothing.
                if(!isEditMode){
                    return;
                }

                // freshPrivacy creates the bean only when Global.isFamilyTree() is true.
                if(mPrivacyBean == null){
                    freshPrivacy();
                }
                // The cast requires the view's context to be an AppCompatBaseActivity.
                PigUploadPermissionActivity.launchActivity((AppCompatBaseActivity) view.getContext(), mPrivacyBean);
            }
            break;
            case R.id.babybook_diary_time1TV:
            case R.id.babybook_diary_time2TV:
            case R.id.rich_diary_header_editIV:{
                if(!isEditMode){
                    return;
                }
                // Carries the current sendToDate to any EventBus subscriber of this event type.
                EventBus.getDefault().post(new FutureLetterWriteShowDateEvent(sendToDate));
            }
            break;
        }
    }
}
