/*
 * Looks up the activity's views by id in a source view, assigns them to its fields, and routes
 * clicks on the send, later and skip views to its onClick through debouncing listeners. Each
 * clickable view is also kept here so unbind can remove its listener. unbind clears the activity's
 * fields and listeners before the superclass bindings, and calling it a second time throws. The
 * one-argument constructor uses the window's decor view as the source.
 */
package com.seltanex.timehut.views.familytree.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class InviteWithWechatActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    /**
     * Set to null by unbind and used as the marker that bindings are already cleared.
     */
    private InviteWithWechatActivity target;

    /**
     * Kept only so unbind can remove the click listeners set below.
     */
    private View view7f090ab0;
    private View view7f09064a;
    private View view7f0905bc;

    public InviteWithWechatActivity_ViewBinding(InviteWithWechatActivity target){
        this(target, target.getWindow().getDecorView());
    }

    public InviteWithWechatActivity_ViewBinding(InviteWithWechatActivity target, View source) {
        super(target, source);
        this.target = target;

        // The lookup fails with an exception when the view is missing or of another type.
        target.sendIv = Utils.findRequiredViewAsType(source, R.id.send_iv, "field 'sendIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.invite_title_tv, "field 'titleTv'", TextView.class);
        target.tipsTv = Utils.findRequiredViewAsType(source, R.id.invite_title_tips_tv, "field 'tipsTv'", TextView.class);
        // The send button is both a field and a click target, so it is found once, cast for the
        // field, and kept for the listener.
        View sendBtn = Utils.findRequiredView(source, R.id.send_btn, "field 'sendBtn' and method 'onClick'");
        target.sendBtn = Utils.castView(sendBtn, R.id.send_btn, "field 'sendBtn'", TextView.class);
        this.view7f090ab0 = sendBtn;
        // The debouncing listener drops a rapid repeat click before forwarding it to onClick.
        sendBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View laterBtn = Utils.findRequiredView(source, R.id.later_btn, "field 'laterBtn' and method 'onClick'");
        target.laterBtn = Utils.castView(laterBtn, R.id.later_btn, "field 'laterBtn'", TextView.class);
        this.view7f09064a = laterBtn;
        laterBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The skip view has no field, so it is only found and given a listener.
        View view = Utils.findRequiredView(source, R.id.invite_with_wechat_skip_btn, "method 'onClick'");
        this.view7f0905bc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading and nulling target first makes any later unbind hit the exception.
        InviteWithWechatActivity activity = this.target;
        if(activity == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        activity.sendIv = null;
        activity.titleTv = null;
        activity.tipsTv = null;
        activity.sendBtn = null;
        activity.laterBtn = null;

        this.view7f090ab0.setOnClickListener(null);
        this.view7f090ab0 = null;
        this.view7f09064a.setOnClickListener(null);
        this.view7f09064a = null;
        this.view7f0905bc.setOnClickListener(null);
        this.view7f0905bc = null;

        // Superclass bindings are released last, after this class's own views.
        super.unbind();
    }
}
