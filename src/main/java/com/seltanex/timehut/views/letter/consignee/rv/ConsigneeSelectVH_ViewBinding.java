/*
 * Connects a ConsigneeSelectVH's avatar, name, phone and check views by id and sends clicks on
 * both the check icon and the row root to the same onClick. Each listener is wrapped in a
 * debouncing listener and its view is kept in a field, so unbind can detach it. unbind clears the
 * holder's fields and listeners, and calling it twice throws.
 */
package com.seltanex.timehut.views.letter.consignee.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class ConsigneeSelectVH_ViewBinding implements Unbinder {

    private ConsigneeSelectVH target;

    private View target2;
    private View target3;

    public ConsigneeSelectVH_ViewBinding(final ConsigneeSelectVH target, View source) {
        this.target = target;

        View view;
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
        // The check icon is both a field and a click source, so it is looked up once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.ivChosen, "field 'ivChosen' and method 'onClick'");
        target.ivChosen = Utils.castView(view, R.id.ivChosen, "field 'ivChosen'", ImageView.class);

        target2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The row root is bound only for clicks and has no holder field; target3 keeps it so its
        // listener can be removed in unbind.
        view = Utils.findRequiredView(source, R.id.layoutRoot, "method 'onClick'");

        target3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ConsigneeSelectVH target = this.target;
        // Null here means unbind has already run, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.tvPhone = null;
        target.ivChosen = null;

        // Detaching both listeners drops the views' references back to the holder.
        target2.setOnClickListener(null);
        target2 = null;

        target3.setOnClickListener(null);
        target3 = null;
    }
}
