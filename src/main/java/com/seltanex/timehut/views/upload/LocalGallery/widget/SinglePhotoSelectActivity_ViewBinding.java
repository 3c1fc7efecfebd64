/*
 * Fills the view fields of SinglePhotoSelectActivity: the grid RecyclerView, the empty view, the
 * two date texts of the scroll pop-up and their container, the top date text, the scroll bar
 * image, and a ViewStub for the notification bar. unbind only nulls these fields and leaves the
 * views and their listeners as they are.
 */
package com.seltanex.timehut.views.upload.LocalGallery.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the single-choice picker grid with its date and scroll bars and the banner stub.
 */
public class SinglePhotoSelectActivity_ViewBinding implements Unbinder {
  private SinglePhotoSelectActivity target;

  @UiThread
  public SinglePhotoSelectActivity_ViewBinding(SinglePhotoSelectActivity target) {
    // Searches the window's decor view, so the activity's content must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SinglePhotoSelectActivity_ViewBinding(SinglePhotoSelectActivity target, View source) {
    this.target = target;

    // A missing id throws here at bind time instead of failing later with a null field.
    target.mEmptyView = Utils.findRequiredView(source, R.id.new_photo_local_grid_empty_view, "field 'mEmptyView'");
    target.mRV = Utils.findRequiredViewAsType(source, R.id.simple_photo_local_grid_rv, "field 'mRV'", RecyclerView.class);
    target.mDatePopTV = Utils.findRequiredViewAsType(source, R.id.date1, "field 'mDatePopTV'", TextView.class);
    target.mDatePopTV2 = Utils.findRequiredViewAsType(source, R.id.date2, "field 'mDatePopTV2'", TextView.class);
    target.mDatePopView = Utils.findRequiredViewAsType(source, R.id.popupDate, "field 'mDatePopView'", ViewGroup.class);
    target.mTopDateTV = Utils.findRequiredViewAsType(source, R.id.new_photo_local_grid_dateTV, "field 'mTopDateTV'", TextView.class);
    target.mScrollBar = Utils.findRequiredViewAsType(source, R.id.new_photo_local_grid_scrollBar, "field 'mScrollBar'", ImageView.class);
    // The stub is stored itself; once it is inflated it leaves the hierarchy, so this field is not
    // the inflated bar.
    target.mNotifyBarVS = Utils.findRequiredViewAsType(source, R.id.local_select_photo_notification_VS, "field 'mNotifyBarVS'", ViewStub.class);
  }

  @Override
  public void unbind() {
    SinglePhotoSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw above.
    this.target = null;

    target.mEmptyView = null;
    target.mRV = null;
    target.mDatePopTV = null;
    target.mDatePopTV2 = null;
    target.mDatePopView = null;
    target.mTopDateTV = null;
    target.mScrollBar = null;
    target.mNotifyBarVS = null;

  }
}
