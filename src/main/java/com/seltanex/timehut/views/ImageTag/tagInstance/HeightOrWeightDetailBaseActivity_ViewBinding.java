/*
 * Connects HeightOrWeightDetailBaseActivity, or any subclass passed in, to its header views: each
 * field is filled from a required lookup by id, and taps on the header button go to onClick.
 * unbind nulls those fields and detaches the button's listener, and throws if called a second
 * time.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.PressTextView;

public class HeightOrWeightDetailBaseActivity_ViewBinding implements Unbinder {
  private HeightOrWeightDetailBaseActivity target;

  private View viewFamilyHeaderBtn;

  public HeightOrWeightDetailBaseActivity_ViewBinding(HeightOrWeightDetailBaseActivity target) {
    // Searches the window's decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public HeightOrWeightDetailBaseActivity_ViewBinding(final HeightOrWeightDetailBaseActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the id is missing or the view has another type, and
    // the message names the field.
    target.familyHeader = Utils.findRequiredViewAsType(source, R.id.tag_height_detail_family_tree_root, "field 'familyHeader'", ViewGroup.class);
    target.familyHeaderIcon = Utils.findRequiredViewAsType(source, R.id.tag_height_detail_family_tree_iv, "field 'familyHeaderIcon'", ImageView.class);
    target.familyHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tag_height_detail_family_tree_title, "field 'familyHeaderTitle'", TextView.class);
    target.familyHeaderUnit = Utils.findRequiredViewAsType(source, R.id.tag_height_detail_family_tree_unit, "field 'familyHeaderUnit'", TextView.class);
    target.familyHeaderDesc = Utils.findRequiredViewAsType(source, R.id.tag_height_detail_family_tree_desc, "field 'familyHeaderDesc'", TextView.class);
    // The button is fetched once as a View, so the same instance becomes the field and keeps the
    // listener for unbind.
    view = Utils.findRequiredView(source, R.id.tag_height_detail_family_tree_btn, "field 'familyHeaderBtn' and method 'onClick'");
    target.familyHeaderBtn = Utils.castView(view, R.id.tag_height_detail_family_tree_btn, "field 'familyHeaderBtn'", PressTextView.class);
    viewFamilyHeaderBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HeightOrWeightDetailBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.familyHeader = null;
    target.familyHeaderIcon = null;
    target.familyHeaderTitle = null;
    target.familyHeaderUnit = null;
    target.familyHeaderDesc = null;
    target.familyHeaderBtn = null;

    // Removing the listener drops its reference to the activity.
    viewFamilyHeaderBtn.setOnClickListener(null);
    viewFamilyHeaderBtn = null;
  }
}
