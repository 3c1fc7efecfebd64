/*
 * Three option labels show which relation key is held in mSelected: dad, mom, or any other key,
 * which the third label shows by its visible name. Dad and mom are chosen with a tap. The third
 * label opens the shared relation picker, which works only after setFm, and the picker's result
 * comes back through setChecked. Every change goes through refresh, which rebuilds all three
 * labels from mSelected.
 */
package com.seltanex.timehut.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.views.familytree.create.widget.NewSelectRelationDialog;

/**
 * The user's relation to a new child: dad, mom, or another relation picked from the relation
 * list ("other"). getSelected gives the relation key; "mom" until something else is chosen.
 */
public class LayoutGetRelationship extends LinearLayout implements View.OnClickListener {
    private final TextView mDadTV;
    private final TextView mMomTV;
    private final TextView mOtherTV;
    private FragmentManager mFm;
    private String mChildRelation;
    private String mSelected = "mom";

    public LayoutGetRelationship(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_get_relationship, this, true);
        mDadTV = findViewById(R.id.get_relationship_dadTV);
        mMomTV = findViewById(R.id.get_relationship_momTV);
        mOtherTV = findViewById(R.id.get_relationship_otherTV);
        // The dad and mom texts are set once here; only the third label's text changes later.
        mDadTV.setText(StringHelper.getRelationVisibleByKey("dad"));
        mMomTV.setText(StringHelper.getRelationVisibleByKey("mom"));
        mDadTV.setOnClickListener(this);
        mMomTV.setOnClickListener(this);
        mOtherTV.setOnClickListener(this);
        refresh();
    }

    /**
     * childRelation names the child in the relation list's title.
     */
    public void setFm(FragmentManager fm, String childRelation) {
        mFm = fm;
        mChildRelation = childRelation;
    }

    /**
     * Accepts any key, including null, which leaves nothing checked and makes getSelected return
     * null.
     */
    public void setChecked(String relation) {
        mSelected = relation;
        refresh();
    }

    public String getSelected() {
        return mSelected;
    }

    private void refresh() {
        boolean dad = "dad".equals(mSelected);
        boolean mom = "mom".equals(mSelected);
        // Any key besides dad and mom, even one the relation list does not know, checks the third
        // label. A null key checks nothing.
        boolean other = !dad && !mom && mSelected != null;
        showChecked(mDadTV, dad);
        showChecked(mMomTV, mom);
        showChecked(mOtherTV, other);
        // Shows the chosen key's visible name, or the generic other text when no other relation is
        // held.
        mOtherTV.setText(other ? StringHelper.getRelationVisibleByKey(mSelected) : ResourceUtils.getString(R.string.widgets_relation_other));
    }

    private void showChecked(TextView tv, boolean checked) {
        tv.setSelected(checked);
        tv.setTextColor(ResourceUtils.getColorResource(checked ? R.color.th_blue : R.color.timehut_txt_darkGray));
    }

    @Override
    public void onClick(View v) {
        if (v == mDadTV) {
            setChecked("dad");
        } else if (v == mMomTV) {
            setChecked("mom");
        } else if (mFm != null) {
            String title = ResourceUtils.getString(R.string.widgets_relation_title, mChildRelation);
            // The current key is passed as the starting choice. The picked key comes back through
            // setChecked, so it is stored and all labels are refreshed.
            NewSelectRelationDialog.showDialog(mFm, true, true, title, null, title, mSelected, this::setChecked);
        }
    }
}
