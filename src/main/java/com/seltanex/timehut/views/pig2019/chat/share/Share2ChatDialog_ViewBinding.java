/*
 * Binds the share dialog's views: each view is looked up by id in the inflated layout and stored
 * in a field of the given Share2ChatDialog, and clickable views get debounced listeners that call
 * the dialog's onClick or onThirdShareClick. Each view with a listener is also kept in this
 * object's own field so that unbind can later detach the listener. unbind nulls both the dialog's
 * view fields and these references, and it may run only once per binding. The constructor needs a
 * source view that already contains every id used, since each lookup is required.
 */
package com.seltanex.timehut.views.pig2019.chat.share;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class Share2ChatDialog_ViewBinding implements Unbinder {
    /**
     * The dialog being bound; it stays set until unbind, and null then means the bindings are
     * cleared, so a second unbind throws.
     */
    private Share2ChatDialog target;

    /**
     * Views that received a click listener, held separately from the dialog's fields so that
     * unbind can still reach them to remove the listener after those fields are nulled.
     */
    private View tvShareClickTarget;
    private View layoutShareMoreClickTarget;
    private View layoutShareFBClickTarget;
    private View layoutShareFBMsgClickTarget;
    private View layoutShareWeixinClickTarget;
    private View layoutShareMomentClickTarget;
    private View layoutShareWeiboClickTarget;
    private View layoutShareQQClickTarget;
    private View whiteSpaceClickTarget;
    private View imgCloseClickTarget;

    public Share2ChatDialog_ViewBinding(final Share2ChatDialog target, View source) {
        this.target = target;

        // Required lookups fail with an exception whose message contains the quoted field
        // description if the id is absent or the view is not the requested class, so a layout
        // change surfaces here rather than later as a null field.
        target.layoutShareContent = Utils.findRequiredViewAsType(source, R.id.layout_share_content, "field 'layoutShareContent'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.shareContentViewStub = Utils.findRequiredViewAsType(source, R.id.container_share_content, "field 'shareContentViewStub'", ViewStub.class);
        target.edtMsg = Utils.findRequiredViewAsType(source, R.id.edt_msg, "field 'edtMsg'", EditText.class);
        // tv_share is both a field and a click source, so it is found once as a plain View, then
        // cast for the field, and the same reference gets the listener.
        View view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'");
        target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
        tvShareClickTarget = view;
        // The debouncing listener drops a click that arrives before the previous click's reset has
        // run, so a quick double tap does not call the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.layoutFamilyPanel = Utils.findRequiredViewAsType(source, R.id.layout_family_panel, "field 'layoutFamilyPanel'", LinearLayout.class);
        target.layoutSharePanel = Utils.findRequiredViewAsType(source, R.id.layout_share_panel, "field 'layoutSharePanel'", LinearLayout.class);
        // All seven share-channel views forward to the same onThirdShareClick, so the dialog has
        // to tell the channels apart from the View argument it receives.
        view = Utils.findRequiredView(source, R.id.layout_share_more, "field 'layoutShareMore' and method 'onThirdShareClick'");
        // The cast class has to match the dialog field's declared type: the more, facebook and
        // facebook-message layouts are cast to ViewGroup, while the others are cast to
        // LinearLayout.
        target.layoutShareMore = Utils.castView(view, R.id.layout_share_more, "field 'layoutShareMore'", ViewGroup.class);
        layoutShareMoreClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onThirdShareClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_share_facebook, "field 'layoutShareFB' and method 'onThirdShareClick'");
        target.layoutShareFB = Utils.castView(view, R.id.layout_share_facebook, "field 'layoutShareFB'", ViewGroup.class);
        layoutShareFBClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onThirdShareClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_share_facebook_msg, "field 'layoutShareFBMsg' and method 'onThirdShareClick'");
        target.layoutShareFBMsg = Utils.castView(view, R.id.layout_share_facebook_msg, "field 'layoutShareFBMsg'", ViewGroup.class);
        layoutShareFBMsgClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onThirdShareClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_share_weixin, "field 'layoutShareWeixin' and method 'onThirdShareClick'");
        target.layoutShareWeixin = Utils.castView(view, R.id.layout_share_weixin, "field 'layoutShareWeixin'", LinearLayout.class);
        layoutShareWeixinClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onThirdShareClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_share_moment, "field 'layoutShareMoment' and method 'onThirdShareClick'");
        target.layoutShareMoment = Utils.castView(view, R.id.layout_share_moment, "field 'layoutShareMoment'", LinearLayout.class);
        layoutShareMomentClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onThirdShareClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_share_weibo, "field 'layoutShareWeibo' and method 'onThirdShareClick'");
        target.layoutShareWeibo = Utils.castView(view, R.id.layout_share_weibo, "field 'layoutShareWeibo'", LinearLayout.class);
        layoutShareWeiboClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onThirdShareClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_share_QQ, "field 'layoutShareQQ' and method 'onThirdShareClick'");
        target.layoutShareQQ = Utils.castView(view, R.id.layout_share_QQ, "field 'layoutShareQQ'", LinearLayout.class);
        layoutShareQQClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onThirdShareClick(v);
            }
        });
        // white_space and img_close have no dialog field, only a listener, and they share onClick
        // with tv_share, so onClick must tell these three views apart by the view passed in.
        view = Utils.findRequiredView(source, R.id.white_space, "method 'onClick'");
        whiteSpaceClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onClick'");
        imgCloseClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local so its fields can still be cleared after this.target is
        // nulled.
        Share2ChatDialog target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The binding is marked as cleared first, so that any later unbind call hits the
            // exception above.
            this.target = null;
            target.layoutShareContent = null;
            target.recyclerView = null;
            target.shareContentViewStub = null;
            target.edtMsg = null;
            target.tvShare = null;
            target.layoutFamilyPanel = null;
            target.layoutSharePanel = null;
            target.layoutShareMore = null;
            target.layoutShareFB = null;
            target.layoutShareFBMsg = null;
            target.layoutShareWeixin = null;
            target.layoutShareMoment = null;
            target.layoutShareWeibo = null;
            target.layoutShareQQ = null;
            // Removing each listener drops the anonymous listener's reference to the dialog, so
            // the views no longer keep it reachable; the view reference itself is then released.
            this.tvShareClickTarget.setOnClickListener(null);
            this.tvShareClickTarget = null;
            this.layoutShareMoreClickTarget.setOnClickListener(null);
            this.layoutShareMoreClickTarget = null;
            this.layoutShareFBClickTarget.setOnClickListener(null);
            this.layoutShareFBClickTarget = null;
            this.layoutShareFBMsgClickTarget.setOnClickListener(null);
            this.layoutShareFBMsgClickTarget = null;
            this.layoutShareWeixinClickTarget.setOnClickListener(null);
            this.layoutShareWeixinClickTarget = null;
            this.layoutShareMomentClickTarget.setOnClickListener(null);
            this.layoutShareMomentClickTarget = null;
            this.layoutShareWeiboClickTarget.setOnClickListener(null);
            this.layoutShareWeiboClickTarget = null;
            this.layoutShareQQClickTarget.setOnClickListener(null);
            this.layoutShareQQClickTarget = null;
            this.whiteSpaceClickTarget.setOnClickListener(null);
            this.whiteSpaceClickTarget = null;
            this.imgCloseClickTarget.setOnClickListener(null);
            this.imgCloseClickTarget = null;
        }
    }
}
