package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the views and click handlers of the view MemberTimelineDiaryVH.DiaryPhotoView. Every
 * lookup is required, so a layout without one of these ids fails at bind time.
 */
public class MemberTimelineDiaryVH$DiaryPhotoView_ViewBinding implements Unbinder {
  private MemberTimelineDiaryVH.DiaryPhotoView target;

  public MemberTimelineDiaryVH$DiaryPhotoView_ViewBinding(MemberTimelineDiaryVH.DiaryPhotoView target) {
    this(target, target);
  }

  public MemberTimelineDiaryVH$DiaryPhotoView_ViewBinding(final MemberTimelineDiaryVH.DiaryPhotoView target, View source) {
    this.target = target;

    target.mIV = Utils.findRequiredViewAsType(source, R.id.diary_photo_IV, "field 'mIV'", ImageView.class);
    target.mDurationTV = Utils.findRequiredViewAsType(source, R.id.diary_photo_durationTV, "field 'mDurationTV'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberTimelineDiaryVH.DiaryPhotoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIV = null;
    target.mDurationTV = null;
  }
}
