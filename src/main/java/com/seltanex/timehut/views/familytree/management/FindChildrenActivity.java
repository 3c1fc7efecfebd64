/*
 * Looks up a result from the text typed into the search field and lets the user either apply to
 * join its family or invite its owner as a friend. clickSearchBtn passes the query to the
 * presenter, which answers through onSearchCallback with a result (an owner and a list of
 * children) or through showEmptyView. The result is kept in mResult, which the adapter's click
 * listener and createRelationship read later. The invite button state is set through
 * setSendBtnState from canAdd, the current selection and latestInviteKey, which remembers the
 * owner of the last successful invitation. When launched with type "register", a successful
 * invitation posts FinishAddBabyForRegisterActivityEvent, opens LinkBabyForRegisterActivity and
 * closes this screen.
 */
package com.seltanex.timehut.views.familytree.management;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.timehut.views.baby.DealInvitationsQRCodeActivity;
import com.seltanex.timehut.views.familytree.create.event.FinishAddBabyForRegisterActivityEvent;
import com.seltanex.timehut.views.familytree.create.views.LinkBabyForRegisterActivity;
import com.seltanex.timehut.views.familytree.management.adapters.FindChildrenAdapter;
import com.seltanex.timehut.views.familytree.management.beans.FindChildrenServerBean;
import com.seltanex.timehut.views.familytree.management.contract.FindChildrenContract;
import com.seltanex.timehut.views.familytree.management.presenters.FindChildrenPresenter;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FindChildrenActivity extends BaseActivityV2 implements FindChildrenContract.IView{
    /**
     * Null unless the screen was started through launchActivityForRegister, which sets it to
     * "register".
     */
    String mType;
    @BindView(R.id.et_search)
    EditText mET;
    @BindView(R.id.iv_search_clear)
    View clearContentBtn;
    @BindView(R.id.iv_scan_code)
    View QRBtn;
    @BindView(R.id.a_find_children_search_btn)
    View searchBtn;
    @BindView(R.id.a_find_children_rv)
    RecyclerView mRV;

    @BindView(R.id.a_find_children_find_btn)
    TextView mInviteBtn;
    @BindView(R.id.a_find_children_result_root)
    ViewGroup mResultRoot;
    @BindView(R.id.a_find_children_result_empty_view)
    ViewGroup mResultEmptyView;

    FindChildrenPresenter mPresenter;
    FindChildrenServerBean mResult;
    private FindChildrenAdapter mAdapter;
    /**
     * Owner ID of the last successful invitation; while it matches the current result's owner, the
     * invite button stays disabled.
     */
    String latestInviteKey;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mType = getIntent().getStringExtra("type");
    }

    @Override
    protected void initActivityBaseView() {
        mET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With text present, the search and clear buttons show and the QR button hides; an
                // empty field reverses all three.
                searchBtn.setVisibility(mET.length()>0?View.VISIBLE:View.GONE);
                clearContentBtn.setVisibility(mET.length()>0?View.VISIBLE:View.GONE);
                QRBtn.setVisibility(mET.length()>0?View.GONE:View.VISIBLE);
            }
        });
        ((TextView) findViewById(R.id.a_find_children_tips)).setText(Html.fromHtml(Global.getString(R.string.reach_us)));
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_find_children;
    }

    @Override
    protected void loadDataOnCreate() {
        // The presenter is not kept here; mPresenter is set only through setPresenter, which
        // clickSearchBtn relies on.
        new FindChildrenPresenter(this);
    }

    @Override
    public void setPresenter(FindChildrenPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onSearchCallback(FindChildrenServerBean data) {
        mResult = data;
        if(mResult == null){
            // A null result means no match, so the empty view appears with the not-matched
            // message.
            showEmptyView(0, Global.getString(R.string.baby_id_not_match));
        }else{
            // The four owner views are hidden when the result is a baby and shown otherwise.
            findViewById(R.id.a_find_children_master_tips).setVisibility(data.isBaby()?View.GONE:View.VISIBLE);
            findViewById(R.id.a_find_children_master_root).setVisibility(data.isBaby()?View.GONE:View.VISIBLE);
            findViewById(R.id.a_find_children_master_divider).setVisibility(data.isBaby()?View.GONE:View.VISIBLE);
            findViewById(R.id.a_find_children_master_sub_title).setVisibility(data.isBaby()?View.GONE:View.VISIBLE);

            // For an owner result, the subtitle uses cap_her when the gender is exactly "female"
            // and his for any other value, null included.
            if (!data.isBaby()) {
                data.getOwner().showMemberAvatar((ImageView) findViewById(R.id.a_find_children_master_avatar_iv));
                ((TextView) findViewById(R.id.a_find_children_master_name_tv)).setText(data.getOwner().getMName());
                // Whether the phone view shows depends on getMPhone alone, but the text it shows
                // comes from getPhoneOrEmail.
                if(TextUtils.isEmpty(data.getOwner().getMPhone())){
                    findViewById(R.id.a_find_children_master_phone_tv).setVisibility(View.GONE);
                }else {
                    ((TextView) findViewById(R.id.a_find_children_master_phone_tv)).setText(data.getOwner().getPhoneOrEmail());
                    findViewById(R.id.a_find_children_master_phone_tv).setVisibility(View.VISIBLE);
                }
                ((TextView) findViewById(R.id.a_find_children_master_sub_title)).setText(Global.getString(R.string.sb_children_and_pets,
                        Global.getString("female".equals(data.getOwner().getMGender())?R.string.cap_her:R.string.his)));
            }

            // The adapter and its listener are built once, on the first non-null result. Later
            // searches reuse them and only swap in the new children list.
            if(mAdapter == null){
                mRV.setLayoutManager(new LinearLayoutManager(this));
                mAdapter = new FindChildrenAdapter(new FindChildrenAdapter.ClickListener() {
                    @Override
                    public void onItemClick() {
                        if (mResult == null)
                            return;
                        // The listener reads the latest search result from mResult.
                        // With nothing selected, sending is
                        // allowed only if the owner is not already a known member. With a
                        // selection, the owner must allow adding and must not be the one just
                        // invited.
                        if(mAdapter.selectedBabies.isEmpty()){
                            setSendBtnState(MemberProvider.getInstance().getMemberById(mResult.getOwner().getMId()) == null);

                        }else{
                            setSendBtnState(mResult.canAdd() && !(null!=latestInviteKey&&latestInviteKey.equals(mResult.getOwner().getMId())));
                        }
                    }
                });
                mAdapter.setData(data.getChildren());
                mRV.setAdapter(mAdapter);
            }else{
                mAdapter.setData(data.getChildren());
                mAdapter.notifyDataSetChanged();
            }
            // With no children, the tips, divider and subtitle are hidden even for a non-baby
            // result, while the owner root keeps the visibility set above.
            if(data == null || data.getChildren() == null || data.getChildren().isEmpty()){
                findViewById(R.id.a_find_children_master_tips).setVisibility(View.GONE);
                findViewById(R.id.a_find_children_master_divider).setVisibility(View.GONE);
                findViewById(R.id.a_find_children_master_sub_title).setVisibility(View.GONE);
            }
            mResultEmptyView.setVisibility(View.GONE);
            mResultRoot.setVisibility(View.VISIBLE);
            // This initial state ignores the selection, so it always follows canAdd and
            // latestInviteKey. A later click with nothing selected uses the MemberProvider check
            // instead.
            setSendBtnState(data.canAdd() && !(null!=latestInviteKey&&latestInviteKey.equals(mResult.getOwner().getMId())));
        }
        hideProgressDialog();
    }

    @Override
    public void showEmptyView(int type, String msg) {
        ((TextView) findViewById(R.id.a_find_children_result_empty_tv)).setText(TextUtils.isEmpty(msg)?Global.getString(R.string.baby_id_not_match):msg);
        mResultEmptyView.setVisibility(View.VISIBLE);
        mResultRoot.setVisibility(View.VISIBLE);
        hideProgressDialog();
    }

    @OnClick(R.id.iv_search_clear)
    void clickClearContent(View v){
        // With mResult cleared, list clicks and createRelationship return early until a new search
        // returns a result.
        mResult = null;
        // setText(null) also fires the TextWatcher, which sets the same three visibilities as the
        // lines below.
        mET.setText(null);
        searchBtn.setVisibility(View.GONE);
        clearContentBtn.setVisibility(View.GONE);
        QRBtn.setVisibility(View.VISIBLE);
        mResultRoot.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_scan_code)
    void clickQRBtn(View v){
        // The QR screen opens only after the CAMERA permission is granted; a refusal shows a
        // toast.
        requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean result, Object... args) {
                DealInvitationsQRCodeActivity.launchActivity(FindChildrenActivity.this);
            }

            @Override
            public void dataLoadFail(Object... args) {
                THToast.show(R.string.no_permission_camera_content);
            }
        }, "android.permission.CAMERA");
    }

    @OnClick(R.id.a_find_children_search_btn)
    void clickSearchBtn(View v){
        hideSoftInput();
        // The query is sent exactly as typed, without trimming.
        mPresenter.search(mET.getText().toString());
    }

    @OnClick(R.id.a_find_children_find_btn)
    void clickInviteBtn(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.AlertDialogCustom);
        List inviteWays=new ArrayList<String>();
        inviteWays.add(ResourceUtils.getString(R.string.applyToFamily));
        inviteWays.add(ResourceUtils.getString(R.string.invite_to_friends));
        // ways holds the two labels in this order, so which is 0 for applying to the family and 1
        // for inviting as a friend.
        String ways[] = (String[])inviteWays.toArray(new String[inviteWays.size()]);

        builder.setItems(ways, (dialog, which) -> {
            String way=ways[which];
            // The choice is matched by label text, and it leads to createRelationship(true) for
            // the family option and createRelationship(false) for the friend option.
            if (ResourceUtils.getString(R.string.applyToFamily).equals(way)) {
                createRelationship(true);
            } else if (ResourceUtils.getString(R.string.invite_to_friends).equals(way)) {
                createRelationship(false);
            }
        }).show().getWindow().setBackgroundDrawableResource(R.drawable.fillet_white);
    }

    private void createRelationship(boolean isFamilyMember){
        // Nothing is sent without a search result, and a missing network only shows a toast.
        if(mResult == null){
            return;
        }

        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        // The choice and the selected IDs travel inside mResult, so sendInvite receives them as
        // part of the bean.
        mResult.l_isFamily = isFamilyMember;
        mResult.l_SelectedBabies = mAdapter.getSelectMId();
        showDataLoadProgressDialog();
        mPresenter.sendInvite(mResult, new THDataCallback() {
            @Override
            public void dataLoadSuccess(int operateType, Object data) {
                hideProgressDialog();
                // Storing the owner here keeps later clicks, and later results for the same owner,
                // from enabling the button again.
                FindChildrenActivity.this.latestInviteKey=mResult.getOwner().getMId();
                setSendBtnState(false);
                // Outside register mode the screen stays open with the button disabled.
                if(TextUtils.equals(mType,"register")){
                    String UId = Global.getString(R.string.label_baby_s);
                    String msg = ResourceUtils.getString(R.string.request_sent_tips, UId, mAdapter.getSelectBabyName());
                    THStatisticsUtils.recordEventOnlyToOurServer("baby_new_page_registered_connect_send",isFamilyMember?"family":"relatives");
                    EventBus.getDefault().post(new FinishAddBabyForRegisterActivityEvent());
                    LinkBabyForRegisterActivity.launchActivity(FindChildrenActivity.this, mAdapter.getSelectedBabies(), msg);
                    finish();
                }
            }

            @Override
            public void dataLoadFail(int operateType, ServerError error) {
                // A failure only closes the dialog and shows a toast; latestInviteKey and the
                // button state stay as they were.
                hideProgressDialog();
                THToast.show(R.string.request_failed);
            }
        });
    }

    /**
     * true makes the button clickable with the yellow send-invite look; false makes it
     * unclickable, gray and labeled as already added.
     */
    private void setSendBtnState(boolean is) {
        if (is) {
            mInviteBtn.setClickable(true);
            mInviteBtn.setText(R.string.send_invite);
            mInviteBtn.setBackgroundResource(R.drawable.btn_round_rectangle_yellow_r22dp);
        } else {
            mInviteBtn.setClickable(false);
            mInviteBtn.setText(R.string.has_added);
            mInviteBtn.setBackgroundResource(R.drawable.round_gray_normal);
        }
    }

    @OnClick(R.id.a_find_children_help_iv)
    void clickHelpBtn(View v){
        FeedbackActivity.launchActivity(this, 2);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of Enter triggers a search, so one press searches once, and the event
        // still goes on to super. This also runs when the field is empty and the search button is
        // hidden.
        if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
            clickSearchBtn(searchBtn);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 1 fills the field with the returned "id" extra and
        // searches for it at once.
        if(requestCode == 1 && resultCode == RESULT_OK){
            mET.setText(data.getStringExtra("id"));
            clickSearchBtn(searchBtn);
        }
    }

    @Override
    protected void onDestroy() {
        // mAdapter exists only after a non-null search result, so the check covers a screen that
        // closes before any match.
        if(mAdapter != null){
            mAdapter.recycle();
        }
        super.onDestroy();
    }

    public static void launchActivity(Context context) {
        Intent it = new Intent(context, FindChildrenActivity.class);
        context.startActivity(it);
    }

    /**
     * Sets type to "register", which createRelationship checks after a successful invitation.
     */
    public static void launchActivityForRegister(Context context) {
        Intent it = new Intent(context, FindChildrenActivity.class);
        it.putExtra("type", "register");
        context.startActivity(it);
    }

    @Override
    public void onSendInviteResult(boolean success) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
