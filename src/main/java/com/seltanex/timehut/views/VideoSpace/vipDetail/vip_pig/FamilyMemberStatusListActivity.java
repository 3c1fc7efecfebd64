/*
 * Shows the VIP status of each baby in a VipStateBean as a list. launchActivity posts the bean as
 * a sticky EventBus event before it starts the activity. getIntentDataInActivityBase takes and
 * removes that event, and loadDataOnCreate gives the bean's babies to the adapter or closes the
 * screen when no bean arrived.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.vip_pig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.repository.server.model.VipStateBean;

import org.greenrobot.eventbus.EventBus;

public class FamilyMemberStatusListActivity extends BaseActivityV2 {

    @BindView(R.id.family_member_status_rv)
    RecyclerView mRV;
    FamilyMemberStatusListAdapter adapter;

    VipStateBean data;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        try {
            // removeStickyEvent returns null when no event is waiting, so reading bean throws and
            // the catch finishes the activity. Removing the event also means it is consumed only
            // once.
            data = EventBus.getDefault().removeStickyEvent(EnterBean.class).bean;
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.btn_baby_setting_vip);
        mRV.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FamilyMemberStatusListAdapter();
        mRV.setAdapter(adapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // data is still null when the event carried a null bean, which the catch above does not
        // cover.
        if(data == null) {
            finish();
            return;
        }
        adapter.setData(data.getAllBabies());
        adapter.notifyDataSetChanged();
    }

    public static void launchActivity(Context context, VipStateBean bean) {
        Intent intent = new Intent(context, FamilyMemberStatusListActivity.class);
        // The sticky post must come before startActivity so the event is already waiting when the
        // new activity reads it.
        EventBus.getDefault().postSticky(new EnterBean(bean));
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.family_member_status_list;
    }

    public static class EnterBean {
        public VipStateBean bean;
        public EnterBean(VipStateBean bean) {
            this.bean = bean;
        }
    }
}
