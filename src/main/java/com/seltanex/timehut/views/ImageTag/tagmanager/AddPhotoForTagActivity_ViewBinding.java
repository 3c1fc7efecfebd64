/*
 * Connects AddPhotoForTagActivity's icon, arrow and title fields and its add-photo button to views
 * in the given root. A missing view makes the constructor fail, and button taps go through a
 * debouncing listener to target.onClick. unbind undoes all of this and can run only once.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class AddPhotoForTagActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    private AddPhotoForTagActivity target;
    private View view7f09024d;

    public AddPhotoForTagActivity_ViewBinding(AddPhotoForTagActivity target) {
        // Uses the window's decor view as the root in which the ids are searched.
        this(target, target.getWindow().getDecorView());
    }

    public AddPhotoForTagActivity_ViewBinding(AddPhotoForTagActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mMSIcon = Utils.findRequiredViewAsType(source, R.id.iv_type_icon, "field 'mMSIcon'", ImageView.class);
        target.typeArrowIv = Utils.findRequiredViewAsType(source, R.id.iv_type_arrow, "field 'typeArrowIv'", ImageView.class);
        target.mMSTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_tag_title, "field 'mMSTitleTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_add_photo, "method 'onClick'");
        view7f09024d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        AddPhotoForTagActivity target = this.target;
        // A second unbind call throws, because target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMSIcon = null;
        target.typeArrowIv = null;
        target.mMSTitleTv = null;

        // The listener is removed so that the button no longer holds a reference to the activity.
        view7f09024d.setOnClickListener(null);
        view7f09024d = null;

        super.unbind();
    }
}
