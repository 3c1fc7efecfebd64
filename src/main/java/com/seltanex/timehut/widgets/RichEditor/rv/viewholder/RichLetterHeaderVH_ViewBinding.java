/*
 * Butter Knife binding for RichLetterHeaderVH: the constructor looks up each view by id under
 * source, assigns it to the holder's field, and attaches click listeners that call onClickView and
 * a touch listener that calls onRvTouch. Views with listeners are also kept in this object's own
 * fields, so unbind can still detach their listeners after the holder's fields have been nulled.
 * Clicks go through DebouncingOnClickListener, which drops rapid repeat clicks. The binding is
 * meant to be released once; a second unbind throws.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.NumberAnimTextView;

public class RichLetterHeaderVH_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here is how a repeated unbind is detected.
   */
  private RichLetterHeaderVH target;

  /**
   * Each of these seven views has a listener and is kept here only so unbind can remove that
   * listener.
   */
  private View viewLayoutTo;
  private View viewRVMembers;
  private View viewTimeLayout;
  private View viewOfflineLayout;
  private View viewTvInsuranceTarget;
  private View viewTvInsurancePhone;
  private View viewBtnInvite;

  public RichLetterHeaderVH_ViewBinding(RichLetterHeaderVH target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.layoutTo, "field 'layoutTo' and method 'onClickView'");
    target.layoutTo = view;
    viewLayoutTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.ivConsigneeEdit = Utils.findRequiredViewAsType(source, R.id.ivConsigneeEdit, "field 'ivConsigneeEdit'", ImageView.class);
    // The members list gets a touch listener rather than a click listener, and the returned
    // boolean from onRvTouch is passed straight back to the view.
    view = Utils.findRequiredView(source, R.id.RVMembers, "field 'RVMembers' and method 'onRvTouch'");
    // castView checks the found view against the expected type and fails with the given
    // description if it does not match.
    target.RVMembers = Utils.castView(view, R.id.RVMembers, "field 'RVMembers'", RecyclerView.class);
    viewRVMembers = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onRvTouch(p0, p1);
      }
    });
    // Views without a listener are assigned directly and are not tracked for unbind.
    target.layoutMoreCount = Utils.findRequiredView(source, R.id.layoutMoreCount, "field 'layoutMoreCount'");
    target.tvMoreCount = Utils.findRequiredViewAsType(source, R.id.tvMoreCount, "field 'tvMoreCount'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.time_layout, "field 'timeLayout' and method 'onClickView'");
    target.timeLayout = Utils.castView(view, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    viewTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.offline_layout, "field 'offlineLayout' and method 'onClickView'");
    target.offlineLayout = Utils.castView(view, R.id.offline_layout, "field 'offlineLayout'", LinearLayout.class);
    viewOfflineLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.privacy_layout, "field 'privacyLayout'", LinearLayout.class);
    target.layoutInsurance = Utils.findRequiredView(source, R.id.layoutInsurance, "field 'layoutInsurance'");
    target.mIconTV = Utils.findRequiredViewAsType(source, R.id.babybook_diary_iconTV, "field 'mIconTV'", TextView.class);
    target.mTimeTV1 = Utils.findRequiredViewAsType(source, R.id.babybook_diary_time1TV, "field 'mTimeTV1'", TextView.class);
    target.mTimeTV2 = Utils.findRequiredViewAsType(source, R.id.babybook_diary_time2TV, "field 'mTimeTV2'", TextView.class);
    target.tvOfflineDays = Utils.findRequiredViewAsType(source, R.id.tvOfflineDays, "field 'tvOfflineDays'", TextView.class);
    target.ivOfflineEdit = Utils.findRequiredViewAsType(source, R.id.rich_letter_offline_editIV, "field 'ivOfflineEdit'", ImageView.class);
    target.editIV = Utils.findRequiredViewAsType(source, R.id.rich_diary_header_editIV, "field 'editIV'", ImageView.class);
    target.privacyArrowIV = Utils.findRequiredViewAsType(source, R.id.rich_diary_header_privacyIV, "field 'privacyArrowIV'", ImageView.class);
    target.mPrivacyBtn = Utils.findRequiredViewAsType(source, R.id.diary_activity_privacyBtn, "field 'mPrivacyBtn'", Spinner.class);
    target.tvInsuranceAmount = Utils.findRequiredViewAsType(source, R.id.tvInsuranceAmount, "field 'tvInsuranceAmount'", NumberAnimTextView.class);
    view = Utils.findRequiredView(source, R.id.tvInsuranceTarget, "field 'tvInsuranceTarget' and method 'onClickView'");
    target.tvInsuranceTarget = Utils.castView(view, R.id.tvInsuranceTarget, "field 'tvInsuranceTarget'", TextView.class);
    viewTvInsuranceTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvInsurancePhone, "field 'tvInsurancePhone' and method 'onClickView'");
    target.tvInsurancePhone = Utils.castView(view, R.id.tvInsurancePhone, "field 'tvInsurancePhone'", TextView.class);
    viewTvInsurancePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.tvInsuranceBenefit = Utils.findRequiredViewAsType(source, R.id.tvInsuranceBenefit, "field 'tvInsuranceBenefit'", TextView.class);
    target.tvInsuranceTip = Utils.findRequiredViewAsType(source, R.id.tvInsuranceTip, "field 'tvInsuranceTip'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    // The invite button has no field in the holder; only its click listener is bound, so this
    // binding is the only place that keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.btnInvite, "method 'onClickView'");
    viewBtnInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RichLetterHeaderVH target = this.target;
    // Unbinding twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the holder's view references so the views can be collected while the holder lives
    // on.
    target.layoutTo = null;
    target.ivConsigneeEdit = null;
    target.RVMembers = null;
    target.layoutMoreCount = null;
    target.tvMoreCount = null;
    target.tvName = null;
    target.timeLayout = null;
    target.offlineLayout = null;
    target.privacyLayout = null;
    target.layoutInsurance = null;
    target.mIconTV = null;
    target.mTimeTV1 = null;
    target.mTimeTV2 = null;
    target.tvOfflineDays = null;
    target.ivOfflineEdit = null;
    target.editIV = null;
    target.privacyArrowIV = null;
    target.mPrivacyBtn = null;
    target.tvInsuranceAmount = null;
    target.tvInsuranceTarget = null;
    target.tvInsurancePhone = null;
    target.tvInsuranceBenefit = null;
    target.tvInsuranceTip = null;
    target.tvStartTime = null;
    target.tvEndTime = null;

    // Detaches every listener so the views no longer call back into the released holder, then
    // drops the references kept here.
    viewLayoutTo.setOnClickListener(null);
    viewLayoutTo = null;
    viewRVMembers.setOnTouchListener(null);
    viewRVMembers = null;
    viewTimeLayout.setOnClickListener(null);
    viewTimeLayout = null;
    viewOfflineLayout.setOnClickListener(null);
    viewOfflineLayout = null;
    viewTvInsuranceTarget.setOnClickListener(null);
    viewTvInsuranceTarget = null;
    viewTvInsurancePhone.setOnClickListener(null);
    viewTvInsurancePhone = null;
    viewBtnInvite.setOnClickListener(null);
    viewBtnInvite = null;
  }
}
