/*
 * Lets the user pick an album permission (upload, view, view latest, cannot view) and, where
 * shown, an admin switch for one member relative to a main member. It runs in one of two modes.
 * Started with only a permission string, it returns the pick to the caller through setResult.
 * Started with two members, it reads them from a sticky EventBus ViewModel and saves each pick on
 * the target member, either locally or through a debounced server request. The click handlers set
 * albumPermission and isAdmin, refreshView draws them, and submit stores or sends them.
 */
package com.seltanex.timehut.views.im.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class RelationPermissionSettingActivity extends BaseActivityV2 {
    /**
     * Check marks in the same order as the option rows: index 0 is upload, 1 view, 2 view latest,
     * 3 cannot view, matching the mapping in refreshView.
     */
    @BindViews({R.id.ivCheck1, R.id.ivCheck2, R.id.ivCheck3, R.id.ivCheck4})
    View[] ivChecks;
    @BindView(R.id.tvDesc1)
    TextView tvDesc1;
    @BindView(R.id.tvDesc2)
    TextView tvDesc2;
    @BindView(R.id.tvDesc3)
    TextView tvDesc3;
    @BindView(R.id.tvDesc4)
    TextView tvDesc4;

    @BindView(R.id.layoutAdmin)
    View layoutAdmin;
    @BindView(R.id.swAdmin)
    Switch swAdmin;

    /**
     * Set only when a member launcher started the screen; null selects the result-returning path
     * in initActivityBaseView, submit and is4FakeSetPermission.
     */
    private ViewModel vm;
    private boolean isAdmin;
    /**
     * The current choice as a permission string; can_manage means admin and marks the upload row.
     */
    private String albumPermission;
    /**
     * Owner text inserted into all four descriptions: the child word with an English possessive,
     * or the mine string.
     */
    private String mainStr;
    /**
     * Created on the first server-bound submit and then reused, so every later click goes through
     * the same 400 ms debounce.
     */
    private PublishSubject debounceSubmitPS;

    /**
     * Used by both launch paths; only the permission-only path gets a permission extra back.
     */
    public final static int REQUEST_CODE = 543;
    /**
     * Posts no ViewModel, so the activity finds none and returns the pick in a permission extra.
     */
    public static void launchActivity(AppCompatActivity activity, String permission){
        Intent intent = new Intent(activity, RelationPermissionSettingActivity.class);
        intent.putExtra("permission", permission);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void launchActivity(Context context, IMember mainMember, IMember targetMember){
        launchActivity(context, false, mainMember, targetMember);
    }
    /**
     * Members travel as a sticky EventBus event rather than as intent extras; the activity removes
     * that event when it reads its data.
     */
    public static void launchActivity(Context context, boolean hideAdminOpt, IMember mainMember, IMember targetMember){
        // Falls back to the current user's own member, looked up by the user id as a string.
        if(mainMember == null)
            mainMember = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"");

        // Returns without opening anything when either member can't be found.
        if(mainMember == null || targetMember == null)
            return;

        Intent intent = new Intent(context, RelationPermissionSettingActivity.class);

        ViewModel vm = new ViewModel();
        vm.mainMember = mainMember;
        vm.targetMember = targetMember;
        vm.hideAdminOpt = hideAdminOpt;

        EventBus.getDefault().postSticky(vm);

        // Only an AppCompatActivity can receive the result; any other context just starts the
        // screen.
        if(context instanceof AppCompatActivity)
            ((AppCompatActivity)context).startActivityForResult(intent, REQUEST_CODE);
        else
            context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_relation_permission_setting;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        vm = EventBus.getDefault().removeStickyEvent(ViewModel.class);
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void initActivityBaseView() {
        // Result-returning mode: the admin row, the divider and the album title are hidden, and
        // the descriptions speak of the child.
        if (vm == null){
            albumPermission = getIntent().getStringExtra("permission");

            setTitle(R.string.setting_permission_album_title);

            layoutAdmin.setVisibility(View.GONE);
            findViewById(R.id.divider2).setVisibility(View.GONE);
            findViewById(R.id.tvAlbumTitle).setVisibility(View.GONE);

            mainStr = ResourceUtils.getString(R.string.relation_child) + (Global.isEnglish() ? "'s" : "");
        }else if (vm.mainMember.isMyself()){
            setTitle(R.string.setting_permission_with_me);

            //隐藏管理员权限
            layoutAdmin.setVisibility(View.GONE);

            mainStr = ResourceUtils.getString(R.string.mine);
        }else{
            if(vm.mainMember.isPet())
                setTitle(R.string.setting_permission_with_pet);
            else
                setTitle(R.string.setting_permission_with_child);

            // The admin row shows only if the main member is an admin, the caller didn't hide it,
            // and the target has no relationship yet or is family.
            if(vm.mainMember.isAdmin()
                    && !vm.hideAdminOpt
                    && (TextUtils.isEmpty(vm.targetMember.getMRelationship()) || vm.targetMember.isOurFamily()))
                layoutAdmin.setVisibility(View.VISIBLE);
            else
                layoutAdmin.setVisibility(View.GONE);

            mainStr = ResourceUtils.getString(R.string.relation_child) + (Global.isEnglish() ? "'s" : "");
        }
        tvDesc1.setText(ResourceUtils.getString(R.string.setting_permission_album_sub_desc_1, mainStr));
        tvDesc2.setText(ResourceUtils.getString(R.string.setting_permission_album_sub_desc_2, mainStr));
        tvDesc3.setText(ResourceUtils.getString(R.string.setting_permission_album_sub_desc_3, mainStr));
        tvDesc4.setText(ResourceUtils.getString(R.string.setting_permission_album_sub_desc_4, mainStr));

        // In member mode the target's stored permission wins; otherwise the intent's string is
        // used, which may be null.
        if (vm != null)
            albumPermission = vm.targetMember.getPermission();
        // isAdmin is derived here and not kept separately: only can_manage counts as admin.
        isAdmin = "can_manage".equals(albumPermission);

        refreshView();
    }

    /**
     * Draws the current state only and sends nothing.
     */
    private void refreshView() {
        swAdmin.setChecked(isAdmin);

        // An empty or unknown string leaves the check marks as they were, since the switch has no
        // default.
        if(!TextUtils.isEmpty(albumPermission)){
            switch (albumPermission){
                // Admin includes upload rights, so both values mark the first row.
                case "can_manage":
                case "can_upload":
                    setAlbumCheck(0);
                    break;
                case "can_view":
                    setAlbumCheck(1);
                    break;
                case "can_view_latest":
                    setAlbumCheck(2);
                    break;
                case "cannot_view":
                    setAlbumCheck(3);
                    break;
            }
        }

        // With admin on, the first mark stays visible but is drawn at 0.4 alpha.
        if(isAdmin){
            ivChecks[0].setAlpha(0.4f);
        }else{
            ivChecks[0].setAlpha(1f);
        }
    }

    /**
     * Shows the mark at index and hides the others. While admin, only index 0 may be marked, and
     * any index past 3 is ignored. Example: with isAdmin true, index 2 leaves every mark
     * unchanged.
     */
    private void setAlbumCheck(int index){
        if((isAdmin && index > 0 ) || index > 3) return;

        for(int i = 0; i < ivChecks.length; i++){
            if(i == index)
                ivChecks[i].setVisibility(View.VISIBLE);
            else
                ivChecks[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called after each click, once the state and the view are already updated.
     */
    private void submit(){
        // In result-returning mode the screen closes on the first pick.
        if (vm == null){
            Intent data = new Intent();
            data.putExtra("permission", albumPermission);
            setResult(RESULT_OK, data);
            finish();
            return;
        }

        // A target with no server id (null or "0") only has the choice written on its member
        // object; no request is sent.
        if(is4FakeSetPermission()){
            vm.targetMember.setPermission(albumPermission);
            return;
        }

        // The subscriber reads albumPermission when the debounce fires, so clicks less than 400 ms
        // apart send only the last choice. Example: tapping view and then cannot view 200 ms later
        // sends one request, with cannot_view.
        if (debounceSubmitPS == null){
            debounceSubmitPS = PublishSubject.create();
            debounceSubmitPS.debounce(400, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Boolean>(){
                @Override
                public void onNext(Boolean aBoolean) {
                    // A null first id stands for the main member being the user.
                    FamilyServerFactory.modifyRelationPermission(vm.mainMember.isMyself()?null:vm.mainMember.getMId(),
                            vm.targetMember.getMId(),
                            albumPermission,
                            new THDataCallback<UserRelation>() {
                                @Override
                                public void dataLoadSuccess(int statusCode, UserRelation data) {
                                    // The saved permission is kept on the member, for a failed
                                    // change to go back to.
                                    vm.targetMember.setPermission(data.getPermission());
                                    EventBus.getDefault().post(new MemberUpdateEvent(data));
                                }

                                @Override
                                public void dataLoadFail(int statusCode, ServerError ex) {
                                    // The screen goes back to the stored permission. This request
                                    // shows no server text, so the failure is told here.
                                    albumPermission = vm.targetMember.getPermission();
                                    isAdmin = "can_manage".equals(albumPermission);
                                    refreshView();
                                    THToast.show(R.string.prompt_modify_fail);
                                }
                            });
                }
            });
        }
        // The emitted value is unused; only the timing of the emissions matters.
        debounceSubmitPS.onNext(false);
    }

    @OnClick({R.id.swAdmin, R.id.btnCheck1, R.id.btnCheck2, R.id.btnCheck3, R.id.btnCheck4})
    void onViewClick(View view){
        switch (view.getId()){
            case R.id.swAdmin:
                // Switching admin off falls back to can_upload, the first row.
                isAdmin = swAdmin.isChecked();
                if(isAdmin)
                    albumPermission = "can_manage";
                else
                    albumPermission = "can_upload";
                refreshView();
                submit();
                // Statistics are recorded only for targets without a server id; the second
                // argument says whether the main member is the user.
                if(is4FakeSetPermission()){
                    THStatisticsUtils.recordEventOnlyToOurServer("family_add_family_page_change_admin_permission",
                            isSet4Myself()?"myself":"baby",
                            isAdmin?"true":"false");
                }
                break;
            case R.id.btnCheck1:
                albumPermission = "can_upload";
                isAdmin = false;
                refreshView();
                submit();
                if(is4FakeSetPermission()){
                    THStatisticsUtils.recordEventOnlyToOurServer("family_add_family_page_change_album_permission",
                            isSet4Myself()?"myself":"baby",
                            albumPermission);
                }
                break;
            case R.id.btnCheck2:
                albumPermission = "can_view";
                isAdmin = false;
                refreshView();
                submit();
                if(is4FakeSetPermission()){
                    THStatisticsUtils.recordEventOnlyToOurServer("family_add_family_page_change_album_permission",
                            isSet4Myself()?"myself":"baby",
                            albumPermission);
                }
                break;
            case R.id.btnCheck3:
                albumPermission = "can_view_latest";
                isAdmin = false;
                refreshView();
                submit();
                if(is4FakeSetPermission()){
                    THStatisticsUtils.recordEventOnlyToOurServer("family_add_family_page_change_album_permission",
                            isSet4Myself()?"myself":"baby",
                            albumPermission);
                }
                break;
            case R.id.btnCheck4:
                albumPermission = "cannot_view";
                isAdmin = false;
                refreshView();
                submit();
                if(is4FakeSetPermission()){
                    THStatisticsUtils.recordEventOnlyToOurServer("family_add_family_page_change_album_permission",
                            isSet4Myself()?"myself":"baby",
                            albumPermission);
                }
                break;
        }
    }

    /**
     * True when there is no ViewModel, or when the target lacks a server id (null or "0").
     */
    private boolean is4FakeSetPermission(){
        return vm == null || vm.targetMember.getMId() == null || "0".equals(vm.targetMember.getMId());
    }

    private boolean isSet4Myself(){
        // Compares the user id, as a string, against both ids of the main member.
        return vm != null && (((UserProvider.getUserId()+"").equals(vm.mainMember.getMId()) || (UserProvider.getUserId()+"").equals(vm.mainMember.getIMId())));
    }

    /**
     * Handed from launchActivity to the activity through EventBus; hideAdminOpt lets a caller
     * suppress the admin row.
     */
    static class ViewModel {
        IMember mainMember;
        IMember targetMember;
        boolean hideAdminOpt;
    }
}
