/*
 * Binds the activity's RecyclerView field to its view in the layout and clears it again on unbind.
 * The one-argument constructor searches the window's decor view.
 */
package com.seltanex.timehut.views.pig2019.chat.share;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class ShareMomentsCollectionActivity_ViewBinding implements Unbinder {
  private ShareMomentsCollectionActivity target;

  @UiThread
  public ShareMomentsCollectionActivity_ViewBinding(ShareMomentsCollectionActivity target) {
    // Searching the whole decor view finds the list anywhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareMomentsCollectionActivity_ViewBinding(ShareMomentsCollectionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not a RecyclerView,
    // naming the field in its message.
    target.mRV = Utils.findRequiredViewAsType(source, R.id.share_moments_collection_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShareMomentsCollectionActivity target = this.target;
    // A second unbind fails at once instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
  }
}
