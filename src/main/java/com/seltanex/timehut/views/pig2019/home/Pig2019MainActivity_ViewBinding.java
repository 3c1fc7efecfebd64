package com.seltanex.timehut.views.pig2019.home;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.seltanex.timehut.R;
import com.seltanex.timehut.views.pig2019.timeline.PigAlbumNavBar;
import com.seltanex.timehut.widgets.DrawerLayout.ViewPagerScroll;

/**
 * Binds the activity's view fields by id. The one-argument constructor uses the window's decor
 * view as the source. Each lookup is required, so a missing or wrongly typed view fails at bind
 * time with the field name in the message. unbind clears the same fields.
 */
public class Pig2019MainActivity_ViewBinding implements Unbinder {
  private Pig2019MainActivity target;

  public Pig2019MainActivity_ViewBinding(Pig2019MainActivity target) {
    // Needs the activity's content already set, since every view is looked up from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public Pig2019MainActivity_ViewBinding(Pig2019MainActivity target, View source) {
    this.target = target;

    target.guideVS = Utils.findRequiredViewAsType(source, R.id.pig_2019_main_guide_vs, "field 'guideVS'", ViewStub.class);
    target.albumGuideVS = Utils.findRequiredViewAsType(source, R.id.pig_2019_main_album_guide_vs, "field 'albumGuideVS'", ViewStub.class);
    target.mNavBar = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_nav_bar, "field 'mNavBar'", PigAlbumNavBar.class);
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", ViewGroup.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.pig_2019_main_tab, "field 'mTabLayout'", TabLayout.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.pig_2019_vp, "field 'mVP'", ViewPagerScroll.class);
    target.layoutBottomBar = Utils.findRequiredView(source, R.id.layoutBottomBar, "field 'layoutBottomBar'");
    target.tvChatBadge = Utils.findRequiredViewAsType(source, R.id.tvBadge1, "field 'tvChatBadge'", TextView.class);
    target.vMapBadge = Utils.findRequiredView(source, R.id.vBadge2, "field 'vMapBadge'");
  }

  @Override
  public void unbind() {
    Pig2019MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideVS = null;
    target.albumGuideVS = null;
    target.mNavBar = null;
    target.layoutRoot = null;
    target.mTabLayout = null;
    target.mVP = null;
    target.layoutBottomBar = null;
    target.tvChatBadge = null;
    target.vMapBadge = null;
  }
}
