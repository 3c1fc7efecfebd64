/*
 * Binds the guide activity's view fields and click handlers from a view tree, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view. Every lookup is
 * required, so a missing id fails at bind time with a message naming the field or method. Each
 * slot's avatar and name view both route clicks to the same activity method through a debouncing
 * listener, and the skip button routes to clickSkipBtn. The clickable views are kept in fields
 * only so unbind can detach their listeners.
 */
package com.seltanex.timehut.views.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class InviteFamilyGuideActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as cleared.
     */
    private InviteFamilyGuideActivity target;

    /**
     * Views holding click listeners, kept so unbind can remove those listeners.
     */
    private View avatar1View;
    private View name1View;
    private View avatar2View;
    private View name2View;
    private View avatar3View;
    private View name3View;
    private View avatar4View;
    private View name4View;
    private View skipBtnView;

    public InviteFamilyGuideActivity_ViewBinding(InviteFamilyGuideActivity target) {
        // Using the decor view makes every id resolve against the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public InviteFamilyGuideActivity_ViewBinding(final InviteFamilyGuideActivity target, View source) {
        this.target = target;

        // Reused for each clickable lookup, then stored in the matching field below.
        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.invite_family_guide_title_tv, "field 'title'", TextView.class);
        // The description string names both the field and the click method so a failed lookup
        // reports which binding broke.
        view = Utils.findRequiredView(source, R.id.invite_family_guide_avatar1, "field 'avatar1' and method 'inivteParent'");
        target.avatar1 = Utils.castView(view, R.id.invite_family_guide_avatar1, "field 'avatar1'", ImageView.class);
        avatar1View = view;
        // The debouncing listener drops a rapid repeat click before it reaches the activity
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.inivteParent(clicked);
            }
        });
        // The name view gets its own listener to the same method, so tapping the avatar or the
        // name invites alike.
        view = Utils.findRequiredView(source, R.id.invite_family_guide_tv1, "field 'name1' and method 'inivteParent'");
        target.name1 = Utils.castView(view, R.id.invite_family_guide_tv1, "field 'name1'", TextView.class);
        name1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.inivteParent(clicked);
            }
        });
        // Checkmarks are bound as plain View because the activity only reads and sets their
        // visibility.
        target.cb1 = Utils.findRequiredView(source, R.id.invite_family_guide_cb1, "field 'cb1'");
        target.tp1 = Utils.findRequiredViewAsType(source, R.id.invite_family_guide_tips1, "field 'tp1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.invite_family_guide_avatar2, "field 'avatar2' and method 'inivteGrandpa'");
        target.avatar2 = Utils.castView(view, R.id.invite_family_guide_avatar2, "field 'avatar2'", ImageView.class);
        avatar2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.inivteGrandpa(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.invite_family_guide_tv2, "field 'name2' and method 'inivteGrandpa'");
        target.name2 = Utils.castView(view, R.id.invite_family_guide_tv2, "field 'name2'", TextView.class);
        name2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.inivteGrandpa(clicked);
            }
        });
        target.cb2 = Utils.findRequiredView(source, R.id.invite_family_guide_cb2, "field 'cb2'");
        target.tp2 = Utils.findRequiredViewAsType(source, R.id.invite_family_guide_tips2, "field 'tp2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.invite_family_guide_avatar3, "field 'avatar3' and method 'inivteGrandma'");
        target.avatar3 = Utils.castView(view, R.id.invite_family_guide_avatar3, "field 'avatar3'", ImageView.class);
        avatar3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.inivteGrandma(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.invite_family_guide_tv3, "field 'name3' and method 'inivteGrandma'");
        target.name3 = Utils.castView(view, R.id.invite_family_guide_tv3, "field 'name3'", TextView.class);
        name3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.inivteGrandma(clicked);
            }
        });
        target.cb3 = Utils.findRequiredView(source, R.id.invite_family_guide_cb3, "field 'cb3'");
        target.tp3 = Utils.findRequiredViewAsType(source, R.id.invite_family_guide_tips3, "field 'tp3'", TextView.class);
        // Slot four's avatar and name call inivteOthers, which has no already-invited guard.
        view = Utils.findRequiredView(source, R.id.invite_family_guide_avatar4, "field 'avatar4' and method 'inivteOthers'");
        target.avatar4 = Utils.castView(view, R.id.invite_family_guide_avatar4, "field 'avatar4'", ImageView.class);
        avatar4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.inivteOthers(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.invite_family_guide_tv4, "field 'name4' and method 'inivteOthers'");
        target.name4 = Utils.castView(view, R.id.invite_family_guide_tv4, "field 'name4'", TextView.class);
        name4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.inivteOthers(clicked);
            }
        });
        target.tp4 = Utils.findRequiredViewAsType(source, R.id.invite_family_guide_tips4, "field 'tp4'", TextView.class);
        // The skip button has no field on the activity and is looked up only to attach its click
        // handler.
        view = Utils.findRequiredView(source, R.id.invite_family_guide_skip_btn, "method 'clickSkipBtn'");
        skipBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickSkipBtn(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied locally before the field is cleared so the views can still be
        // released.
        InviteFamilyGuideActivity target = this.target;
        // A second unbind call throws because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields drops its references to the view tree.
        target.title = null;
        target.avatar1 = null;
        target.name1 = null;
        target.cb1 = null;
        target.tp1 = null;
        target.avatar2 = null;
        target.name2 = null;
        target.cb2 = null;
        target.tp2 = null;
        target.avatar3 = null;
        target.name3 = null;
        target.cb3 = null;
        target.tp3 = null;
        target.avatar4 = null;
        target.name4 = null;
        target.tp4 = null;

        // Listeners are removed so the kept views no longer call into the activity after
        // unbinding.
        avatar1View.setOnClickListener(null);
        avatar1View = null;
        name1View.setOnClickListener(null);
        name1View = null;
        avatar2View.setOnClickListener(null);
        avatar2View = null;
        name2View.setOnClickListener(null);
        name2View = null;
        avatar3View.setOnClickListener(null);
        avatar3View = null;
        name3View.setOnClickListener(null);
        name3View = null;
        avatar4View.setOnClickListener(null);
        avatar4View = null;
        name4View.setOnClickListener(null);
        name4View = null;
        // The skip button's listener is cleared last, with the same pattern as the slot views.
        skipBtnView.setOnClickListener(null);
        skipBtnView = null;
    }
}
