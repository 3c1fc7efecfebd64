/*
 * Lets the user choose who may see an upload, and carries that choice in EnterBean. launchActivity
 * posts a clone of the caller's bean as a sticky EventBus event and starts this screen for a
 * result. getIntentDataInActivityBase removes that event, and initActivityBaseView hands the bean
 * to PigUploadPermissionAdapter, which edits it. save posts the edited bean back as a sticky
 * event, stores its members and type in the user's shared preferences and finishes with RESULT_OK.
 * EnterBean maps between its type constants and privacy strings, joins member ids into a comma
 * list and builds the text that describes a choice.
 */
package com.seltanex.timehut.views.upload.LocalGallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.upload.LocalGallery.adapter.PigUploadPermissionAdapter;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PigUploadPermissionActivity extends ActivityBase {

    /**
     * The caller's onActivityResult must match this request code. The result Intent carries no
     * data, so the edited bean reaches the caller only as the sticky event posted by save.
     */
    public static final int REQUEST_COED = 130;

    PigUploadPermissionAdapter mAdapter;
    EnterBean enterBean;
    @BindView(R.id.upload_permission_rv)
    RecyclerView mRV;
    @BindView(R.id.upload_permission_card_root)
    ViewGroup root;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // removeStickyEvent both returns the bean and clears it, so a later launch cannot see a
        // stale bean. It returns null when nothing was posted, for example if the clone in
        // launchActivity failed.
        enterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {

        setTitle(R.string.set_permission);
        mRV.setLayoutManager(new LinearLayoutManager(this));

        // With no bean there is nothing to edit, so the screen closes at once.
        if (enterBean == null) {
            finish();
            return;
        }
        mAdapter = new PigUploadPermissionAdapter(enterBean);
        mRV.setAdapter(mAdapter);
        // The adapter holds the same bean object, so its edits land in enterBean, which save then
        // posts.
        mAdapter.setMyselfPrivacyJustMyself(enterBean.justMyself);
        mAdapter.setMyselfDisable(enterBean.myselfDisable);
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public int onCreateBase() {
        return R.layout.pig_upload_permission_activity;
    }

    /**
     * Both the background root and the cancel button leave without saving. The caller then gets no
     * RESULT_OK, and no bean is posted back.
     */
    @OnClick({R.id.pig_upload_permission_root, R.id.pig_upload_permission_cancel})
    void clickBackBtn(View view){
        onBackPressed();
    }

    @OnClick(R.id.pig_upload_permission_save)
    void clickSaveBtn(View view){
        save();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar menu item and the save button both call save; the super call still runs
        // afterwards.
        if (item.getItemId() == R.id.menu_save_btn) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The bean is posted for the caller first. Its member list then becomes the stored default,
     * which EnterBean(String) loads when it is given no ids.
     */
    private void save(){
        EventBus.getDefault().postSticky(enterBean);
        enterBean.saveCustomMembers();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * A null bean starts nothing. If cloning or posting throws, the activity still starts but
     * finds no bean and finishes at once.
     */
    public static void launchActivity(AppCompatActivity activity, EnterBean bean){
        if (bean == null) {
            return;
        }

        Intent intent = new Intent(activity, PigUploadPermissionActivity.class);
        try {
            // The bean is cloned before posting. The clone gets its own copy of the
            // customSelectedMembersId list, so edits there do not reach bean.
            EventBus.getDefault().postSticky(bean.clone());
        }catch (Throwable e){
            e.printStackTrace();
        }
        activity.startActivityForResult(intent,REQUEST_COED);
    }

    /**
     * type holds one of the TYPE_ constants. customSelectedMembersId holds member id strings; it
     * matters when type is TYPE_CUSTOM, and getDesc also reads it for its "only myself" check.
     */
    public static class EnterBean implements Cloneable{
        public static final int TYPE_PUBLIC = 0;
        public static final int TYPE_FAMILY = 1;
        public static final int TYPE_MYSELF = 2;
        public static final int TYPE_CUSTOM = 3;
        public static final int TYPE_PARENT = 4;
        public int type;
        public boolean myselfDisable = false;
        public boolean justMyself = true;
        public boolean isTodo = false;
        public List<String> customSelectedMembersId = new ArrayList<>();

        /**
         * Example: "12,34" gives TYPE_CUSTOM with [12, 34], and "12,34," gives the same list
         * because split drops trailing empty strings. For a null or empty argument, type stays
         * TYPE_PUBLIC and the list comes from the stored JSON default. Any parse error is ignored,
         * and the list is then left empty.
         */
        public EnterBean(String visible4Ids){
            if(!TextUtils.isEmpty(visible4Ids)) {
                String[] ids = visible4Ids.split(",");
                List<String> list = new ArrayList<>();
                for(String id : ids){
                    list.add(id);
                }
                type = TYPE_CUSTOM;
                customSelectedMembersId = list;
            }else{
                try
                {
                    String sp_default_ids = SharedPreferenceProvider.getInstance().getUserSPString("mission_default_permission_members", null);
                    if(!TextUtils.isEmpty(sp_default_ids)) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<String>>() {
                        }.getType();
                        customSelectedMembersId = gson.fromJson(sp_default_ids, listType);
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
        /**
         * A null list is replaced by an empty one so contains and add keep working. A non-null
         * list is kept by reference, so later changes the caller makes to it show up here.
         */
        public EnterBean(List<String> customSelectedMembersId){
            type = TYPE_CUSTOM;
            this.customSelectedMembersId = null == customSelectedMembersId ? new ArrayList<String>() : customSelectedMembersId;
        }
        /**
         * Same as passing an empty string, so the stored default members are loaded.
         */
        public EnterBean(){
            this("");
        }

        /**
         * Any string not listed, "public" included, gives TYPE_PUBLIC. A null argument throws
         * NullPointerException, because a switch on a String dereferences it.
         */
        public void setPrivacy(String privacy){
            switch (privacy){
                case "private":
                    type = TYPE_FAMILY;
                    break;
                case "myself":
                    type = TYPE_MYSELF;
                    break;
                case "custom":
                    type = TYPE_CUSTOM;
                    break;
                case "parents":
                    type = TYPE_PARENT;
                    break;
                default:
                    type = TYPE_PUBLIC;
                    break;
            }
        }

        /**
         * Inverse of setPrivacy: TYPE_FAMILY maps to "private", and an unknown type falls back to
         * "public".
         */
        public String getPrivacy(){
            switch (type){
                case TYPE_PUBLIC:
                    return "public";
                case TYPE_PARENT:
                    return "parents";
                case TYPE_FAMILY:
                    return "private";
                case TYPE_MYSELF:
                    return "myself";
                case TYPE_CUSTOM:
                    return "custom";
                default:
                    return "public";
            }
        }

        /**
         * Example: [12, 34] gives "12,34", and the trailing comma is cut off. An empty list gives
         * null, and so does any type other than TYPE_CUSTOM.
         */
        public String getVisible4Ids(){
            if(type == TYPE_CUSTOM) {
                StringBuffer buf = new StringBuffer();
                for (String id : customSelectedMembersId) {
                    buf.append(id).append(",");
                }

                String visible4Ids = null;
                if (buf.length() > 0) {
                    visible4Ids = buf.substring(0, buf.length() - 1);
                }
                return visible4Ids;
            }else {
                return null;
            }
        }

        public String getSimpleDesc(){
            return getDesc(true);
        }

        /**
         * Checks public, family and parent first. After that, "myself" text is used either for
         * TYPE_MYSELF or when the only selected id is the current user's id; for example, a custom
         * list of just that id reads as myself. justMyself chooses which of the two myself strings
         * is used. Any other case gives the short label, or the member-name description when
         * isSimple is false.
         */
        public String getDesc(boolean isSimple){
            if(type == TYPE_PUBLIC)
                return Global.getString(R.string.rdo_visibility_public);
            else if(type == TYPE_FAMILY)
                return Global.getString(R.string.rdo_visibility_private);
            else if(type == TYPE_PARENT)
                return Global.getString(R.string.rdo_visibility_parents);
            else if(type == TYPE_MYSELF ||
                    (customSelectedMembersId.size() == 1 &&
                            customSelectedMembersId.get(0) != null &&
                            customSelectedMembersId.get(0).equals(UserProvider.getUserId() + "")))
                return Global.getString(justMyself ? R.string.rdo_visibility_myself : R.string.privacy_myself_and_otherself);
            else
            {
                return isSimple ? Global.getString(R.string.family_part_can_see) : getCustomGroupDesc(true, isTodo);
            }
        }

        public boolean isCustomMemberSelected(String memberId){
            return customSelectedMembersId.contains(memberId);
        }
        /**
         * Toggles membership: an id that is already selected is removed. type becomes TYPE_CUSTOM
         * even when the call removes the last id.
         */
        public void selectCustomMember(String memberId){
            type = TYPE_CUSTOM;
            if(isCustomMemberSelected(memberId)){
                customSelectedMembersId.remove(memberId);
            }else{
                customSelectedMembersId.add(memberId);
            }
        }

        /**
         * Skips the current user's id and any id that has no known member. Each name, or the
         * member's MName when no real name is set, is followed by "、" in Chinese or "," otherwise,
         * and the last separator is deleted. Example: [me, A], where A is named Ann, gives "Ann",
         * which is formatted into the me_and_others string. With no names, the partner label is
         * used when a partner exists and isTodo is true; otherwise a fixed string is used.
         */
        public String getCustomGroupDesc(boolean hasMyself, boolean isTodo){
            String desc = "";
            StringBuffer buffer = new StringBuffer();
            for(String id : customSelectedMembersId){
                if(id != null && id.equals(UserProvider.getUserId() + "")){
                    continue;
                }
                IMember member = MemberProvider.getInstance().getMemberById(id);
                if (member != null) {
                    buffer.append(member.getReallyName() == null ? member.getMName() : member.getReallyName()).append(Global.isChinese() ? "、" : ",");
                }
            }
            if(buffer.length() > 0){
                buffer.deleteCharAt(buffer.length() - 1);
                desc = Global.getString(hasMyself ? R.string.me_and_others_can_see : R.string.me_and_others_can_see1, buffer);
            }else if(MemberProvider.getInstance().hasPartner() && isTodo){
                desc = Global.getString(hasMyself ? R.string.me_and_others_can_see : R.string.me_and_others_can_see1, Global.getString(R.string.relation_partener));
            }else{
                desc = Global.getString(hasMyself ? R.string.me_and_others_can_see2 : R.string.me_and_others_can_see3);
            }
            return desc;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            EnterBean copy = (EnterBean) super.clone();
            // The other fields are primitives that super.clone already copies, so only the list
            // needs a new instance.
            copy.customSelectedMembersId = customSelectedMembersId == null ? null : new ArrayList<>(customSelectedMembersId);
            return copy;
        }

        public void saveCustomMembers(){
            // A null or empty list removes the key, so EnterBean(String) later leaves its list
            // empty. The type is stored in every case.
            if(customSelectedMembersId != null && !customSelectedMembersId.isEmpty()){
                Gson gson = new Gson();
                String str = gson.toJson(customSelectedMembersId);
                SharedPreferenceProvider.getInstance().putUserSPString("mission_default_permission_members", str);
            }else {
                SharedPreferenceProvider.getInstance().removeUserSP("mission_default_permission_members");
            }
            saveType();
        }
        private void saveType(){
            SharedPreferenceProvider.getInstance().putUserSPInt("mission_default_permission_type", type);
        }
    }

}
