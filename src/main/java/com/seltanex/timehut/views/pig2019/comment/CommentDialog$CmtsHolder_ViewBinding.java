/*
 * Fills the four views of one comment row (avatar, text, time and name) in the holder from its
 * item view, and sets them to null on unbind so the holder stops referencing them. The target is
 * dropped on the first unbind, so a second call throws.
 */
package com.seltanex.timehut.views.pig2019.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class CommentDialog$CmtsHolder_ViewBinding implements Unbinder {
  private CommentDialog.CmtsHolder target;

  /**
   * There is no decor-view constructor here: a holder has no window, so the caller passes the row
   * view to search.
   */
  public CommentDialog$CmtsHolder_ViewBinding(CommentDialog.CmtsHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row layout or belongs to a view of another
    // type.
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_avatar_iv, "field 'mAvatarIv'", ImageView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_cmt_tv, "field 'mContentTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_time_tv, "field 'mTimeTv'", TextView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_name_tv, "field 'mNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentDialog.CmtsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarIv = null;
    target.mContentTv = null;
    target.mTimeTv = null;
    target.mNameTv = null;
  }
}
