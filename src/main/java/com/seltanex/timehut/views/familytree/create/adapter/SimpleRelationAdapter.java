/*
 * Binds a list of relation keys to rows that show the readable relation name. A check mark appears
 * on the row whose key equals defaultRelation. The two setters only store values and do not notify
 * the adapter, so their effect shows on the next bind.
 */
package com.seltanex.timehut.views.familytree.create.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.views.milestone.base.BaseRecyclerAdapter;

/**
 * Relation keys as a list, named for display. The default relation is checked; the "custom" row
 * shows the custom relation's own text when there is one.
 */
public class SimpleRelationAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Key of the checked row. When it is null, no row is checked.
     */
    private String defaultRelation;
    /**
     * The user's own text for the "custom" row. It is used only while defaultRelation is itself
     * "custom".
     */
    private String customRelation;

    public void setDefaultRelation(String defaultRelation) {
        this.defaultRelation = defaultRelation;
    }

    public void setCustomRelation(String customRelation) {
        this.customRelation = customRelation;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new RelationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_relation, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, String relation) {
        RelationHolder holder = (RelationHolder) viewHolder;
        // The "custom" row shows customRelation only when custom is the chosen relation and the
        // text is non-empty. For example, defaultRelation "custom" with customRelation "Godmother"
        // shows Godmother. Any other default shows the stock custom label.
        if ("custom".equals(relation)) {
            holder.name.setText(!TextUtils.isEmpty(customRelation) && "custom".equals(defaultRelation)
                    ? customRelation : Global.getString(R.string.family_relation_custom));
        } else {
            holder.name.setText(StringHelper.getRelationVisibleByKey(relation));
        }
        // Keys in the list must be non-null, since equals is called on them. INVISIBLE rather than
        // GONE keeps the row's layout the same whether it is checked or not.
        holder.check.setVisibility(relation.equals(defaultRelation) ? View.VISIBLE : View.INVISIBLE);
    }

    static class RelationHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View check;

        RelationHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_simple_relation_tv);
            check = itemView.findViewById(R.id.item_simple_relation_check);
        }
    }
}
