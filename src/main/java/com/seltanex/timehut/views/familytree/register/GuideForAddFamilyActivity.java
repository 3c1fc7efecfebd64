/*
 * Lists the family relations the user can add first, with a suggested relation moved to the top
 * and highlighted, and opens the add-member form for the relation tapped. The intent extras read
 * in getIntentDataInActivityBase choose the title, the suggestion and whether leaving goes to the
 * home screen. The two static launchers fill those extras. The screen listens on EventBus while it
 * lives and closes on any member-added or member-invited event, so finishing the form also ends
 * the guide.
 */
package com.seltanex.timehut.views.familytree.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.familytree.create.views.MemberAddActivity;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.views.familytree.events.MemberInviteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Asks whom of the family to add first, the suggested relation on top; picking one opens the
 * form for that member. Once a member is added or invited the guide closes. For a letter's
 * insurance the guide asks for the family member who will receive it.
 */
public class GuideForAddFamilyActivity extends BaseActivityV2 {
    /**
     * Relation keys in their default display order; ordered() only moves the suggested one to the
     * front.
     */
    private static final String[] RELATIONS = {"partner", "child", "dad", "mom", "grandpa", "grandma", "sibling"};

    private boolean fromRegister;
    private boolean forInsurance;
    /**
     * May be null or a key outside RELATIONS; then no row is highlighted and the order stays as
     * listed.
     */
    private String defaultRelation;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        fromRegister = getIntent().getBooleanExtra("flag", false);
        forInsurance = getIntent().getBooleanExtra("insurance", false);
        defaultRelation = getIntent().getStringExtra("relations");
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_guide_for_add_family;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
        // Registered here and unregistered in onDestroy; in between, the onEvent handlers below
        // close the screen.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.guide_add_family_title_tv)).setText(forInsurance ? R.string.family_guide_insurance_title : R.string.family_guide_title);
        findViewById(R.id.guide_add_family_skip_btn).setOnClickListener(v -> skip());
    }

    @Override
    protected void loadDataOnCreate() {
        ViewGroup list = findViewById(R.id.guide_add_family_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String relation : ordered()) {
            TextView row = (TextView) inflater.inflate(R.layout.item_guide_add_family, list, false);
            row.setText(StringHelper.getRelationVisibleByKey(relation));
            row.setSelected(relation.equals(defaultRelation));
            // The form opens with the signed-in user as the main member, the tapped relation and
            // the sign-up flag.
            row.setOnClickListener(v -> MemberAddActivity.launchActivity(this, UserProvider.getUserId() + "", relation, fromRegister));
            list.addView(row);
        }
    }

    /** The suggested relation first, then the others. */
    private String[] ordered() {
        // Each key appears once in RELATIONS, so the two passes fill exactly RELATIONS.length
        // slots. For defaultRelation "dad" the result is dad, partner, child, mom, grandpa,
        // grandma, sibling. For a null or unknown key the first pass places nothing and the second
        // copies all seven in order.
        String[] result = new String[RELATIONS.length];
        int i = 0;
        for (String relation : RELATIONS) {
            if (relation.equals(defaultRelation))
                result[i++] = relation;
        }
        for (String relation : RELATIONS) {
            if (!relation.equals(defaultRelation))
                result[i++] = relation;
        }
        return result;
    }

    private void skip() {
        if (fromRegister)
            Global.fastLaunchPigMainActivity(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        // Any added member closes the guide, whichever member or relation it was.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberInviteEvent event) {
        finish();
    }

    /**
     * The relation the user most likely adds next: partner, child (unless the user has none to
     * add), dad, mom, then grandpa.
     */
    public static String getDefaultRelationWithMe(boolean noChild) {
        // Checks run in priority order and the first missing member wins. For example, with a
        // partner, noChild false, a child but no dad, the result is "dad". With all present it
        // falls back to "grandpa".
        MemberProvider provider = MemberProvider.getInstance();
        if (!provider.hasPartner())
            return "partner";
        if (!noChild && !provider.hasChild())
            return "child";
        if (!provider.hasDad())
            return "dad";
        if (!provider.hasMom())
            return "mom";
        return "grandpa";
    }

    public static void launchActivity(Context context, boolean fromRegister, String defaultRelation) {
        Intent intent = new Intent(context, GuideForAddFamilyActivity.class);
        intent.putExtra("flag", fromRegister);
        intent.putExtra("relations", defaultRelation);
        context.startActivity(intent);
    }

    /**
     * No "flag" extra is set, so fromRegister stays false and skipping only closes the screen.
     */
    public static void launchForInsurance(Context context) {
        Intent intent = new Intent(context, GuideForAddFamilyActivity.class);
        intent.putExtra("insurance", true);
        intent.putExtra("relations", getDefaultRelationWithMe(false));
        context.startActivity(intent);
    }
}
