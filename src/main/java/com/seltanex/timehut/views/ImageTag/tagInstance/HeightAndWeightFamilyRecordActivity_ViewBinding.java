/*
 * Connects HeightAndWeightFamilyRecordActivity to its layout: the constructor looks up each
 * required view by id, stores it in the activity's fields, and routes clicks on four views to the
 * activity's click methods, while unbind reverses all of it. Every lookup is required, so binding
 * must happen once the layout is in place, and a missing or mistyped view fails at once with the
 * field name in the message. The four click views are also kept here so unbind can detach their
 * listeners after the activity's fields are gone.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class HeightAndWeightFamilyRecordActivity_ViewBinding implements Unbinder {
  private HeightAndWeightFamilyRecordActivity target;

  private View viewUnitBtn;

  private View viewPrivacyRoot;

  private View viewDeleteBtn;

  private View viewDateRoot;

  public HeightAndWeightFamilyRecordActivity_ViewBinding(HeightAndWeightFamilyRecordActivity target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public HeightAndWeightFamilyRecordActivity_ViewBinding(final HeightAndWeightFamilyRecordActivity target,
      View source) {
    this.target = target;

    View view;
    target.dataGroupTV = Utils.findRequiredViewAsType(source, R.id.height_weight_group_tv1, "field 'dataGroupTV'", TextView.class);
    target.dataGroupET = Utils.findRequiredViewAsType(source, R.id.height_weight_group_ev1, "field 'dataGroupET'", EditText.class);
    // The unit view is both a field and a click target, so it is fetched once as a plain View,
    // cast for the field, and kept in viewUnitBtn for unbind.
    view = Utils.findRequiredView(source, R.id.height_weight_group_unit, "field 'dataGroupUnit' and method 'clickUnitBtn'");
    target.dataGroupUnit = Utils.castView(view, R.id.height_weight_group_unit, "field 'dataGroupUnit'", TextView.class);
    viewUnitBtn = view;
    // The debouncing listener drops rapid repeat taps, so a burst of taps doesn't run clickUnitBtn
    // several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickUnitBtn(clicked);
      }
    });
    target.dateTV = Utils.findRequiredViewAsType(source, R.id.height_weight_date_tv, "field 'dateTV'", TextView.class);
    target.privacyTV = Utils.findRequiredViewAsType(source, R.id.height_weight_privacy_tv, "field 'privacyTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.height_weight_privacy_root, "field 'privacyRoot' and method 'clickPrivacy'");
    target.privacyRoot = Utils.castView(view, R.id.height_weight_privacy_root, "field 'privacyRoot'", ViewGroup.class);
    viewPrivacyRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickPrivacy(clicked);
      }
    });
    target.privacyDivider = Utils.findRequiredView(source, R.id.height_weight_privacy_divider, "field 'privacyDivider'");
    view = Utils.findRequiredView(source, R.id.height_weight_record_delete_btn, "field 'deleteBtn' and method 'clickDeleteBtn'");
    target.deleteBtn = Utils.castView(view, R.id.height_weight_record_delete_btn, "field 'deleteBtn'", ViewGroup.class);
    viewDeleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickDeleteBtn(clicked);
      }
    });
    target.mUploadGuide = Utils.findRequiredView(source, R.id.height_weight_upload_tips, "field 'mUploadGuide'");
    target.mRV = Utils.findRequiredViewAsType(source, R.id.height_weight_rv, "field 'mRV'", RecyclerView.class);
    // The date row has no field on the activity and is only a click target; clickDateBtn takes no
    // argument, so the clicked view is dropped.
    view = Utils.findRequiredView(source, R.id.height_weight_date_root, "method 'clickDateBtn'");
    viewDateRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickDateBtn();
      }
    });
  }

  @Override
  public void unbind() {
    HeightAndWeightFamilyRecordActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataGroupTV = null;
    target.dataGroupET = null;
    target.dataGroupUnit = null;
    target.dateTV = null;
    target.privacyTV = null;
    target.privacyRoot = null;
    target.privacyDivider = null;
    target.deleteBtn = null;
    target.mUploadGuide = null;
    target.mRV = null;

    // Listeners are removed from the held views because each anonymous listener captures the
    // activity.
    viewUnitBtn.setOnClickListener(null);
    viewUnitBtn = null;
    viewPrivacyRoot.setOnClickListener(null);
    viewPrivacyRoot = null;
    viewDeleteBtn.setOnClickListener(null);
    viewDeleteBtn = null;
    viewDateRoot.setOnClickListener(null);
    viewDateRoot = null;
  }
}
