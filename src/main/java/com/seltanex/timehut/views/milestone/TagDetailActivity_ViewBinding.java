/*
 * Attaches TagDetailActivity's annotated view fields and its like and comment click handlers to
 * views found under a root view, and detaches them in unbind. The one-argument constructor uses
 * the window's decor view as that root. The description strings name the field or method that
 * Utils reports when a required view is missing.
 */
package com.seltanex.timehut.views.milestone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class TagDetailActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private TagDetailActivity target;

  /**
   * Held so unbind can remove the like button's click listener.
   */
  private View view7f09019e;

  /**
   * Held so unbind can remove the comment button's click listener.
   */
  private View view7f09019a;

  public TagDetailActivity_ViewBinding(TagDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TagDetailActivity_ViewBinding(final TagDetailActivity target, View source) {
    // The superclass binds its own toolbar views first, using the same root.
    super(target, source);

    this.target = target;

    target.mImageRV = Utils.findRequiredViewAsType(source, R.id.tag_detail_rv, "field 'mImageRV'", RecyclerView.class);
    target.socialLayout = Utils.findRequiredViewAsType(source, R.id.tag_detail_social_view, "field 'socialLayout'", ViewGroup.class);
    target.mLikeIV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_iv, "field 'mLikeIV'", ImageView.class);
    target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_count_tv, "field 'mLikeTV'", TextView.class);
    target.mCmtTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmt_count_tv, "field 'mCmtTV'", TextView.class);
    view7f09019e = Utils.findRequiredView(source, R.id.babybook_social_likeBtn, "method 'clickLikeBtn'");
    // The debouncing listener suppresses rapid repeat clicks before calling clickLikeBtn.
    view7f09019e.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLikeBtn();
      }
    });
    view7f09019a = Utils.findRequiredView(source, R.id.babybook_social_cmtBtn, "method 'clickCmtBtn'");
    view7f09019a.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCmtBtn();
      }
    });
  }

  /**
   * Allowed once. target is cleared first, so a second call throws IllegalStateException. The
   * activity's view fields and both listeners are then dropped before the superclass unbinds its
   * own views.
   */
  @Override
  public void unbind() {
    TagDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageRV = null;
    target.socialLayout = null;
    target.mLikeIV = null;
    target.mLikeTV = null;
    target.mCmtTV = null;

    view7f09019e.setOnClickListener(null);
    view7f09019e = null;
    view7f09019a.setOnClickListener(null);
    view7f09019a = null;

    super.unbind();
  }
}
