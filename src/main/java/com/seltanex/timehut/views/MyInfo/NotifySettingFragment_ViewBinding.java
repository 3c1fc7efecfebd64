/*
 * Connects NotifySettingFragment to its inflated layout. Six switches are stored in the fragment's
 * fields and report every change to its onSwitchChanged, and six setting rows report taps to its
 * onViewClicked. Each view that gets a listener is kept in one of two lists, so unbind can detach
 * exactly those listeners, clear the fragment's fields and then let the base binding release its
 * own part.
 */
package com.seltanex.timehut.views.MyInfo;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase_ViewBinding;

import java.util.ArrayList;
import java.util.List;

public class NotifySettingFragment_ViewBinding extends FragmentBase_ViewBinding {
  /**
   * Null after unbind. The listeners use the final constructor parameter instead, so they keep
   * calling the fragment until unbind removes them.
   */
  private NotifySettingFragment target;

  /**
   * unbind removes listeners only from the views held in these two lists.
   */
  private final List<CompoundButton> checkViews = new ArrayList<>();
  private final List<View> clickViews = new ArrayList<>();

  public NotifySettingFragment_ViewBinding(final NotifySettingFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method from this description string, when the
    // id is not in the layout. A renamed id therefore fails at bind time rather than as a null
    // later.
    view = Utils.findRequiredView(source, R.id.swtBuddyUpdateMobile, "field 'fansMobileBtn' and method 'onSwitchChanged'");
    target.fansMobileBtn = Utils.castView(view, R.id.swtBuddyUpdateMobile, "field 'fansMobileBtn'", Switch.class);
    checkViews.add((CompoundButton) view);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Every switch forwards its own button and new state, so onSwitchChanged has to tell the
        // six apart by the button it gets. A setChecked call from code also lands here whenever it
        // changes the state.
        target.onSwitchChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swtBuddyRequestMobile, "field 'familyMobileBtn' and method 'onSwitchChanged'");
    target.familyMobileBtn = Utils.castView(view, R.id.swtBuddyRequestMobile, "field 'familyMobileBtn'", Switch.class);
    checkViews.add((CompoundButton) view);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitchChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swtNewMomentMobile, "field 'momentMobileBtn' and method 'onSwitchChanged'");
    target.momentMobileBtn = Utils.castView(view, R.id.swtNewMomentMobile, "field 'momentMobileBtn'", Switch.class);
    checkViews.add((CompoundButton) view);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitchChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swtNewCaptionMobile, "field 'captionMobileBtn' and method 'onSwitchChanged'");
    target.captionMobileBtn = Utils.castView(view, R.id.swtNewCaptionMobile, "field 'captionMobileBtn'", Switch.class);
    checkViews.add((CompoundButton) view);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitchChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swtNewComLikeMobile, "field 'likeMobileBtn' and method 'onSwitchChanged'");
    target.likeMobileBtn = Utils.castView(view, R.id.swtNewComLikeMobile, "field 'likeMobileBtn'", Switch.class);
    checkViews.add((CompoundButton) view);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitchChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swtTITP, "field 'todayInPast' and method 'onSwitchChanged'");
    target.todayInPast = Utils.castView(view, R.id.swtTITP, "field 'todayInPast'", Switch.class);
    checkViews.add((CompoundButton) view);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitchChanged(p0, p1);
      }
    });
    // The rows get no field; they only route taps to onViewClicked, which receives the row view
    // and can branch on its id.
    view = Utils.findRequiredView(source, R.id.ll_setting_buddy_update, "method 'onViewClicked'");
    clickViews.add(view);
    // DebouncingOnClickListener lets one click through and ignores further clicks until the main
    // thread handles a posted reset, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_family_fans_request, "method 'onViewClicked'");
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_new_caption, "method 'onViewClicked'");
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_new_comment_and_like, "method 'onViewClicked'");
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_today, "method 'onViewClicked'");
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_upload_new_moment, "method 'onViewClicked'");
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotifySettingFragment target = this.target;
    // A second unbind throws, because target is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views of a destroyed layout.
    target.fansMobileBtn = null;
    target.familyMobileBtn = null;
    target.momentMobileBtn = null;
    target.captionMobileBtn = null;
    target.likeMobileBtn = null;
    target.todayInPast = null;

    // Listeners are removed so the views no longer call into the fragment, and the lists are
    // emptied so this binding keeps no views either.
    for (CompoundButton view : checkViews) {
      view.setOnCheckedChangeListener(null);
    }
    checkViews.clear();
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews.clear();

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
