/*
 * Butter Knife binding for RichDiaryHeaderVH: the constructor looks up each required view by id,
 * casts it and stores it in the holder's fields, and wires the two time texts, the edit icon and
 * the privacy text to onClickView through debouncing listeners. unbind reverses this by clearing
 * the fields and detaching those listeners, and may run only once per binding.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class RichDiaryHeaderVH_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private RichDiaryHeaderVH target;

  /**
   * Kept so unbind can detach click listeners after the holder's fields have been cleared.
   */
  private View timeTV1View;
  private View timeTV2View;
  private View editIVView;
  private View privacyTVView;

  public RichDiaryHeaderVH_ViewBinding(final RichDiaryHeaderVH target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view has the wrong type, naming the field
    // in the message.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.layoutTo = Utils.findRequiredViewAsType(source, R.id.layoutTo, "field 'layoutTo'", LinearLayout.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.privacy_layout, "field 'privacyLayout'", LinearLayout.class);
    target.mIconTV = Utils.findRequiredViewAsType(source, R.id.babybook_diary_iconTV, "field 'mIconTV'", TextView.class);
    View view;
    // Looked up and cast in two steps because the same view also receives a click listener.
    view = Utils.findRequiredView(source, R.id.babybook_diary_time1TV, "field 'mTimeTV1' and method 'onClickView'");
    target.mTimeTV1 = Utils.castView(view, R.id.babybook_diary_time1TV, "field 'mTimeTV1'", TextView.class);
    timeTV1View = view;
    // Drops repeat clicks that arrive in quick succession, then forwards the click to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.babybook_diary_time2TV, "field 'mTimeTV2' and method 'onClickView'");
    target.mTimeTV2 = Utils.castView(view, R.id.babybook_diary_time2TV, "field 'mTimeTV2'", TextView.class);
    timeTV2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rich_diary_header_editIV, "field 'editIV' and method 'onClickView'");
    target.editIV = Utils.castView(view, R.id.rich_diary_header_editIV, "field 'editIV'", ImageView.class);
    editIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.privacyArrowIV = Utils.findRequiredViewAsType(source, R.id.rich_diary_header_privacyIV, "field 'privacyArrowIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.diary_activity_privacy_tv, "field 'mPrivacyTV' and method 'onClickView'");
    target.mPrivacyTV = Utils.castView(view, R.id.diary_activity_privacy_tv, "field 'mPrivacyTV'", TextView.class);
    privacyTVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.mPrivacyBtn = Utils.findRequiredViewAsType(source, R.id.diary_activity_privacyBtn, "field 'mPrivacyBtn'", Spinner.class);
    // Dividers are stored as plain View, so no cast is needed.
    target.divider = Utils.findRequiredView(source, R.id.v_devide, "field 'divider'");
    target.bottomDivider1 = Utils.findRequiredView(source, R.id.rich_diary_header_divider, "field 'bottomDivider1'");
    target.bottomDivider2 = Utils.findRequiredView(source, R.id.rich_diary_header_divider1, "field 'bottomDivider2'");
  }

  @Override
  public void unbind() {
    RichDiaryHeaderVH target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.layoutTo = null;
    target.timeLayout = null;
    target.privacyLayout = null;
    target.mIconTV = null;
    target.mTimeTV1 = null;
    target.mTimeTV2 = null;
    target.editIV = null;
    target.privacyArrowIV = null;
    target.mPrivacyTV = null;
    target.mPrivacyBtn = null;
    target.divider = null;
    target.bottomDivider1 = null;
    target.bottomDivider2 = null;

    // The anonymous listeners capture target, so detaching them stops the views from holding on to
    // the holder.
    timeTV1View.setOnClickListener(null);
    timeTV1View = null;
    timeTV2View.setOnClickListener(null);
    timeTV2View = null;
    editIVView.setOnClickListener(null);
    editIVView = null;
    privacyTVView.setOnClickListener(null);
    privacyTVView = null;
  }
}
