/*
 * Lets the user add a family member to the tree through a two-step form: first a details page
 * (name, birthday, gender, parent role), then an avatar page, after which the member is sent to
 * the server. At startup the screen reads the relation from the intent and an optional sticky
 * InviteEnterBean, picks a default relation when none is given, and builds the member relative to
 * the signed-in user or to the passed baby. Children and pets get the full create form; any other
 * relation shows only the top section. Each field edit recolours the submit button through
 * canCreate, and the same check, this time with toasts, gates the step to the avatar page.
 */
package com.seltanex.timehut.views.familytree.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBaseHelper;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.create.views.ImproveUserInfoActivity;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.LayoutGetGender;
import com.seltanex.timehut.widgets.LayoutGetRelationship;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

import org.greenrobot.eventbus.EventBus;

public class AddPetActivity extends BaseActivityV2 {
    /**
     * Set only when an InviteEnterBean carrying a baby arrives; non-child, non-pet relations are
     * then built relative to this baby instead of the signed-in user.
     */
    private IMember baby;
    /**
     * The signed-in user's own member record, looked up by user id; it can be null, and several
     * checks below guard against that.
     */
    private IMember mainMember;
    /**
     * Anchor id for non-child, non-pet relations: the baby's id when a baby was passed, otherwise
     * the signed-in user's id as a string.
     */
    private String mainMemberId;
    /**
     * The member being built and submitted; name, birthday, gender, avatar and relationship are
     * written into it as the form is filled.
     */
    private IMember member;
    /**
     * Statistics source label, normalised in initActivityBaseView to baby_card, home_card,
     * home_intro or family_manage.
     */
    private String from;

    /**
     * True only when a baby came through the sticky event; it steers getDefaultRelation toward
     * relatives of that baby.
     */
    boolean isForChild;
    boolean isNoRelation;
    /**
     * Local path of the picked avatar file; the done button refuses to submit while it is empty.
     */
    private String avatarSrcPath;
    /**
     * Set when the relationship is child, ignoring case; it shows the gender and parent-role
     * controls and switches to the baby birthday wording.
     */
    boolean isChild;

    @BindView(R.id.btn_create)
    TextView createBtn;
    @BindView(R.id.top_layout)
    ViewGroup topLayout;
    @BindView(R.id.parent_layout)
    ViewGroup parentLayout;
    @BindView(R.id.gender_layout)
    ViewGroup genderLayout;
    @BindView(R.id.tvBirthday)
    TextView tvBirthday;
    @BindView(R.id.layoutGetRelationship)
    LayoutGetRelationship layoutGetRelationship;
    @BindView(R.id.layoutGetGender)
    LayoutGetGender layoutGetGender;
    @BindView(R.id.relation_tv)
    TextView relationTv;
    @BindView(R.id.relation_tv2)
    TextView relationTv2;
    @BindView(R.id.add_avatar_title_tv)
    TextView addAvatarTitleTv;
    @BindView(R.id.add_avatar_tips_tv)
    TextView addAvatarTipsTv;
    @BindView(R.id.btn_avatar_tv)
    TextView addAvatarTv;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.btn_avatar_done)
    TextView avatarDonBtn;
    @BindView(R.id.avatar_layout)
    ViewGroup avatarLayout;
    @BindView(R.id.add_member_layout)
    ViewGroup createLayout;
    @BindView(R.id.txtName)
    EditText txtName;
    /**
     * Stays null until a date is picked in the dialog; canCreate treats null as not ready.
     */
    private Calendar birthday;
    //设置生日
    private DateSelectDialog dlgBirthday;
    /**
     * Handles both buttons of the birthday dialog. The unknown-date button dismisses and discards
     * the dialog, so the next changeBirthday builds a new one, and birthday is left unchanged. Any
     * other button copies the picked date into birthday, creating the Calendar on first use, then
     * refreshes the label and the submit button.
     */
    private View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.unknown_date_tv) {
                dlgBirthday.dismiss();
                dlgBirthday = null;
                return;
            }
            if(birthday == null){
                birthday = Calendar.getInstance();
            }
            birthday.setTime(dlgBirthday.getDateSelected());
            ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
            refreshBirthday();
            refreshBottomBtnState();
            dlgBirthday.dismiss();
        }
    };

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState){
        String buddylistJsonStr = getIntent().getStringExtra("key_name");

        // Removing the sticky event consumes it, so a later start without a new post sees no baby.
        InviteEnterBean enterBean = EventBus.getDefault().removeStickyEvent(InviteEnterBean.class);
        // Three cases: a baby present makes this an add-for-child flow; no relation extra and no
        // baby sets isNoRelation; otherwise a relation was passed for the user themself.
        if (enterBean != null && enterBean.baby != null) {
            baby = enterBean.baby;
            isForChild = true;
        } else if(buddylistJsonStr == null){
            isNoRelation = true;
        }else {
            isForChild = false;
        }

        mainMember = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"");
        // Computed after the baby check so that it picks up the baby's id when one arrived.
        mainMemberId = baby == null ? UserProvider.getUserId()+"" : baby.getMId();
        //需要提交的用户数据
        String defaultRelation = getDefaultRelation(buddylistJsonStr);
        member = createMember(defaultRelation);
        // Without a member the form has nothing to fill, so the screen closes.
        if (member == null) {
            finish();
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.add_pet_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);

        // Statistics are recorded only when the member has a relationship. The from extra is
        // mapped as follows: baby_card stays as it is, the Pig2019MainActivity caller becomes
        // home_card, and every other caller becomes family_manage (launchActivity passes the
        // caller's class name).
        if(member != null && member.getMRelationship() != null) {
            from = getIntent().getStringExtra("from");
            if(!"baby_card".equals(from)){
                if("Pig2019MainActivity".equals(from))
                    from = "home_card";
                else
                    from = "family_manage";
            }

            // child and grandchild share the baby event and pet has its own. Every other relation
            // logs a family event with the relation attached, and home_card is reported there as
            // home_intro.
            switch (member.getMRelationship()) {
                case "child":
                case "grandchild":
                    THStatisticsUtils.recordEvent(null, "family_add_baby_page", "from", from);
                    break;
                case "pet":
                    THStatisticsUtils.recordEvent(null, "family_add_pet_page", "from", from);
                    break;
                default:
                    //家人
                    if("home_card".equals(from)){
                        from = "home_intro";
                    }
                    THStatisticsUtils.recordEvent(null, "family_add_family_page", "from", from,
                            "relation", member.getMRelationship());
                    break;
            }
        }

        showMemberBG();
        freshRelation();
        // Decides which layouts show and sets isChild before the relationship picker receives its
        // fragment manager and the member's display relation.
        freshViewWithRelation();
        layoutGetRelationship.setFm(getSupportFragmentManager(), member.getDisplayRelation());
    }

    /**
     * Pets and children get the create form; any other relation shows only the invite header. For
     * a child, isChild is set here and again inside showCreateView.
     */
    private void freshViewWithRelation() {
        boolean isPet = member.isPet();
        boolean isBaby = isYoungerChild();
        if(!isPet && ! isBaby){
            showInviteView();
        }
        //宠物、小孩
        else{
            if(isBaby) isChild = true;
            showCreateView();
        }
        // The hints are chosen after isChild is settled: a child sees the baby birthday prompt,
        // and pets and children see the first-name hint.
        tvBirthday.setHint(Global.getString(!isChild ? R.string.family_tree_birthday : R.string.baby_birth_hint));
        txtName.setHint(Global.getString(isPet || isBaby ? R.string.hint_first_name : R.string.name));
    }

    //仅限于小孩~ !!!!!!
    private boolean isYoungerChild(){
        // Only the exact relationship child counts, ignoring case; grandchild, son and daughter
        // all return false.
        return "child".equalsIgnoreCase(member.getMRelationship());
    }



    /**
     * Children and pets are always anchored to the signed-in user's member, even when a baby was
     * passed; other relations hang off the baby when there is one. getDefaultRelation returns a
     * non-empty relation unchanged, so both branches use the same relation string.
     */
    private IMember createMember(String defaultRelation) {
        if (isAddChildOrPet(defaultRelation)) {
            return MemberProvider.createMemberByRelation(new UserEntity(), mainMember, getDefaultRelation(defaultRelation));
        } else {
            return MemberProvider.createMemberByRelation(new UserEntity(), baby == null ? mainMember : baby, defaultRelation);

        }
    }


    private boolean isAddChildOrPet(String relation){
        return "child".equalsIgnoreCase(relation) || "pet".equalsIgnoreCase(relation);
    }
    /**
     * Returns the given relation when it is non-empty; otherwise it guesses the first missing
     * relative. For a baby: with no partner, dad when the user's member is female and mom
     * otherwise; then grandpa, grandma and finally sibling. Without a baby it goes by the user's
     * age: under 24 gives dad, or mom once a dad exists; otherwise the first missing of child,
     * partner, dad and mom, falling back to child. No user or no age keeps child. Example: age 30,
     * has a child, no partner gives partner.
     */
    private String getDefaultRelation(String relation){
        if(!TextUtils.isEmpty(relation)){
            return relation;
        }

        String defaultRelation = "child";

        if (isForChild) {
            if (!MemberProvider.getInstance().hasPartner()) {
                defaultRelation = mainMember != null && mainMember.isFemale() ? "dad" : "mom";
            } else if (!MemberProvider.getInstance().hasDad()) {
                defaultRelation = "grandpa";
            } else if (!MemberProvider.getInstance().hasMom()) {
                defaultRelation = "grandma";
            } else {
                defaultRelation = "sibling";
            }
        }
        else {
            if(!TextUtils.isEmpty(relation)){
                defaultRelation = relation;
            }
            else {
                User user = UserProvider.getUser();

                if (user != null && user.getAge() != null) {
                    int age = user.getAge();
                    if (age < 24) {
                        defaultRelation = !MemberProvider.getInstance().hasDad() ? "dad" : "mom";
                    } else {
                        if (!MemberProvider.getInstance().hasChild()) {
                            defaultRelation = "child";
                        } else if (!MemberProvider.getInstance().hasPartner()) {
                            defaultRelation = "partner";
                        } else if (!MemberProvider.getInstance().hasDad()) {
                            defaultRelation = "dad";
                        } else if (!MemberProvider.getInstance().hasMom()) {
                            defaultRelation = "mom";
                        } else {
                            defaultRelation = "child";
                        }
                    }
                }
            }
        }
        return defaultRelation;
    }

    private void showMemberBG() {
    }

    @Override
    protected void loadDataOnCreate() {
    }

    /**
     * Goes back from the avatar page to the details page and recolours the submit button in case
     * fields changed.
     */
    private void showEditPage(){
        showAvatarPage(false);
        refreshBottomBtnState();
    }

    /**
     * Refreshes the avatar texts and image before switching: true shows only the avatar page,
     * false shows the header and details form.
     */
    public void showAvatarPage(boolean isShow) {
        freshAvatarTips();
        refreshAvatar();
        avatarLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        topLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        createLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * With no avatar, the image is cleared, the label asks for one, and done is disabled and
     * invisible while still taking space. With an avatar, the member draws it and done becomes
     * usable.
     */
    private void refreshAvatar() {
        if(TextUtils.isEmpty(member.getMAvatar())){
            avatarIv.setImageBitmap(null);
        }
        else{
            member.showMemberAvatar(avatarIv);
        }
        addAvatarTv.setText(TextUtils.isEmpty(member.getMAvatar()) ? R.string.my_avatar_tips2 : R.string.my_avatar_tips3);
        avatarDonBtn.setEnabled(!TextUtils.isEmpty(member.getMAvatar()));
        avatarDonBtn.setVisibility(TextUtils.isEmpty(member.getMAvatar()) ? View.INVISIBLE : View.VISIBLE);
    }

    private void refreshBirthday() {
        if(birthday != null){
            ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
        }
    }

    /**
     * Shows the member's current gender and maps picker codes back to strings: 3 is male, 4 is
     * female, anything else is unknown. Each change redraws the avatar and rechecks the submit
     * button, since canCreate can require a gender.
     */
    private void refreshGender() {
        layoutGetGender.setChecked(member.getMGender());
        layoutGetGender.setGenderChangeListener(gender -> {
            switch (gender) {
                case 3:
                    member.setMGender("male");
                    break;
                case 4:
                    member.setMGender("female");
                    break;
                default:
                    member.setMGender("unknown");
            }
            refreshAvatar();
            refreshBottomBtnState();
        });
    }

    /**
     * Hides the keyboard so it does not cover the dialog. The dialog is built once and reused,
     * starting at the member's birthday or, without one, at the current time. It is rebuilt only
     * after the unknown-date button has discarded it.
     */
    private void changeBirthday() {
        ActivityBaseHelper.hideSoftInput(this, txtName);
        if(dlgBirthday == null) {
            Calendar minCalendar = Calendar.getInstance();
            long nowTime = System.currentTimeMillis();
            long defaultTime = nowTime;
            if(member != null && member.getMBirthday() != null){
                defaultTime = member.getMBirthday();
            }
            minCalendar.setTime(new Date(defaultTime));
            dlgBirthday = new DateSelectDialog(this, R.style.theme_dialog_transparent2, minCalendar, onDateSet, false, -1L);
        }
        dlgBirthday.show();
        // For children only, the custom title is applied after show on each opening.
        if(isChild){
            dlgBirthday.setCustomTitle(Global.getString(R.string.baby_birth_hint));
        }
    }

    /**
     * Only the colour changes; the button stays clickable, and a click runs canCreate again with
     * toasts.
     */
    private void refreshBottomBtnState() {
        if (canCreate(false)) {
            createBtn.setBackgroundResource(R.drawable.round_yellow_normal);
        } else {
            createBtn.setBackgroundResource(R.drawable.round_gray_normal);
        }
    }

    private boolean isSetAvatarPageShowing(){
        return avatarLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks in order and stops at the first failure: a non-blank name; a birthday the member
     * accepts as legal; a gender for non-pets when a birthday is set and DateHelper.getYears from
     * now to it is not negative; and finally a chosen birthday with a non-empty label. Toasts
     * appear only when the submit button asked; a missing birthday fails silently either way.
     */
    private boolean canCreate(boolean isByBtnCreateListener) {
        if (txtName.getText().toString().trim().length()< 1) {
            if(isByBtnCreateListener) {
                THToast.show(R.string.nameNotNull);
            }
            return false;
        }
        if(birthday != null && !member.checkBirthdayLegality(birthday.getTimeInMillis())){
            if(isByBtnCreateListener) {
                THToast.show(R.string.user_birthday_illegal);
            }
            return false;
        }
        if("unknown".equals(member.getMGender()) && !"pet".equals(member.getMRelationship()) && birthday != null && DateHelper.getYears(new Date(), birthday.getTime()) >= 0){
            if(isByBtnCreateListener) {
                THToast.show(R.string.gender_can_not_null);
            }
            return false;
        }
        if(birthday == null || TextUtils.isEmpty(tvBirthday.getText().toString())){
            return false;
        }
        return true;
    }

    @OnClick({R.id.has_no_baby_tv, R.id.btn_avatar_tv, R.id.btn_avatar_done, R.id.avatar_iv,
            R.id.txtNameBtn, R.id.btn_create, R.id.btnBirthday, R.id.layoutGetGender, R.id.layoutGetRelationship})
    public void onClick(View v) {
        // Taps that AntiShakeUtils flags as repeats are ignored.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.has_no_baby_tv: {
                ImproveUserInfoActivity.launchActivity(this, true);
            }
            break;
            case R.id.btnBirthday:
                changeBirthday();
                break;
            case R.id.btn_avatar_done:
                // Submitting needs a picked file path; an avatar set on the member by other means
                // does not count.
                if(TextUtils.isEmpty(avatarSrcPath)){
                    THToast.show(R.string.my_avatar_tips);
                    return;
                }
                THStatisticsUtils.recordEvent(null, "family_create_family_page_click_done", "relation", member.getMRelationship());
                // Made unclickable so a second tap cannot send a duplicate create; dataLoadFail
                // makes it clickable again.
                v.setClickable(false);
                createMemberToServer();
                break;
            case R.id.avatar_iv:
            case R.id.btn_avatar_tv:
                THStatisticsUtils.recordEvent(null, "family_create_family_page_click_add_avatar", "relation", member.getMRelationship());
                // The picked photo comes back through onActivityResult.
                GetMediaActivity.launchToSquareActivity(this, SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
                break;
            case R.id.btn_create:
                // On success the form values are copied into the member and the avatar page opens;
                // nothing is sent yet.
                if(canCreate(true)) {
                    THStatisticsUtils.recordEvent(null, "family_create_family_page_click_add", "relation", member.getMRelationship());
                    member.setRemarksName(txtName.getText().toString());
                    member.setMBirthday(birthday == null ? null : birthday.getTimeInMillis());
                    // A known gender rewrites the relationship to son or daughter, whatever it was
                    // before; an unknown gender keeps the current one. Example: relationship child
                    // with gender female becomes daughter.
                    if(!TextUtils.isEmpty(member.getMRelationship()) && !TextUtils.isEmpty(member.getMGender())){
                        switch (member.getMGender()){
                            case "male":
                                member.setMRelationship("son");
                                break;
                            case "female":
                                member.setMRelationship("daughter");
                                break;
                        }
                    }
                    showAvatarPage(true);
                }
                break;
            case R.id.txtNameBtn: {
                txtName.requestFocus();
                break;
            }
            case R.id.layoutGetGender:
            case R.id.layoutGetRelationship:
                // Tapping the gender or relationship picker only dismisses the keyboard.
                ActivityBaseHelper.hideSoftInput(this, v);
                break;
        }
    }

    /**
     * Reached from onActivityResult; it opens the invite screen for the member and closes this
     * one.
     */
    private void inviteDone(){
        hideProgressDialog();
        InviteWithWechatActivity.launchActivity(this, null, member);
        finish();
    }

    private void freshRelation(){
        // Child and pet relations describe the link to the signed-in user's member, with a
        // separate album wording for pets. Other relations describe the link to mainMemberId,
        // passing true as the second argument when a baby was given. When mainMember is null,
        // children and pets also take the second branch.
        if(isAddChildOrPet(member.getMRelationship()) && mainMember != null) {
            if ("pet".equals(member.getMRelationship())) {
                relationTv.setText(Global.getString(R.string.invite_my_member_album, member.getRelitionWithSB(mainMember.getMId(), false)));
            }
            else {
                relationTv.setText(Global.getString(R.string.invite_my_member, member.getRelitionWithSB(mainMember.getMId(), false)));
            }
            relationTv2.setText(Global.getString(R.string.set_invite_relation_tips, member.getRelitionWithSB(mainMember.getMId(), false)));
        }
        else {
            relationTv.setText(Global.getString(R.string.invite_my_member, member.getRelitionWithSB(mainMemberId, baby != null)));
            relationTv2.setText(Global.getString(R.string.set_invite_relation_tips, member.getRelitionWithSB(mainMemberId, baby != null)));
        }
    }

    /**
     * Shows only the header; the details form, the avatar page and the relationship picker stay
     * hidden.
     */
    private void showInviteView() {
        topLayout.setVisibility(View.VISIBLE);
        createLayout.setVisibility(View.GONE);
        avatarLayout.setVisibility(View.GONE);
        layoutGetRelationship.setVisibility(View.GONE);
    }

    private void showCreateView() {
        isChild = member.getMRelationship().equalsIgnoreCase("child");

        topLayout.setVisibility(View.VISIBLE);
        createLayout.setVisibility(View.VISIBLE);
        avatarLayout.setVisibility(View.GONE);

        // The gender, parent-role and relationship pickers show only for a child. The relationship
        // picker is preset to dad for a male user and to mom otherwise, including when there is no
        // user.
        genderLayout.setVisibility(isChild ? View.VISIBLE : View.GONE);
        parentLayout.setVisibility(isChild ? View.VISIBLE : View.GONE);
        layoutGetRelationship.setVisibility(isChild ? View.VISIBLE : View.GONE);
        layoutGetRelationship.setChecked(UserProvider.getUser() != null && UserProvider.getUser().isMale() ? "dad" : "mom");
        freshRelation();
        refreshGender();
        refreshBirthday();
        refreshAvatar();
        freshAvatarTips();
    }

    /**
     * Fills the avatar page title and tip with the member's name. In English the tip takes cap_it2
     * for pets, beher when the member's pronoun equals the cap_she string, and behim otherwise;
     * other languages use the member's pronoun as it is.
     */
    private void freshAvatarTips() {
        addAvatarTitleTv.setText(Global.getString(R.string.whos_avatar, member.getMName()));
        //左邊是名字，右邊的是性別
        String strGander;
        if (Global.isEnglish()) {
            strGander = Global.getString(member.isPet() ? R.string.cap_it2 : (Global.getString(R.string.cap_she).equals(member.getPronoun()) ? R.string.beher : R.string.behim));
        }
        else {
            strGander = member.getPronoun();
        }

        addAvatarTipsTv.setText(Global.getString(R.string.register_add_baby_avatar_tips, member.getMName(), strGander));
    }

    private void createMemberToServer() {
        showWaitingUncancelDialog();
        // The parent id follows isAddChildOrPet on the current relationship. After btn_create has
        // rewritten a child to son or daughter this test is false, so mainMemberId is sent. The
        // relationship picker's choice is sent only while that picker is visible, otherwise null.
        FamilyServerFactory.create(isAddChildOrPet(member.getMRelationship()) ? mainMember.getMId() : mainMemberId, member,
                layoutGetRelationship.getVisibility() == View.VISIBLE ? layoutGetRelationship.getSelected() : null,
                new THDataCallback<UserRelation>() {
                    @Override
                    public void dataLoadSuccess(int responseCode, UserRelation data) {
                        // Pets go on to the share screen; every success closes this activity.
                        if (data.isPet()) {
                            ShareMemberAfterCreateActivity.launchActivity(AddPetActivity.this, new ShareMemberAfterCreateActivity.EnterBean(data));
                        }
                        finish();
                    }

                    @Override
                    public void dataLoadFail(int errCode, ServerError error) {
                        // On failure the waiting dialog is hidden and done is re-enabled so the
                        // user can retry; no error is shown here.
                        hideProgressDialog();
                        avatarDonBtn.setClickable(true);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back on the avatar page returns to the details form instead of leaving.
        if(isSetAvatarPageShowing()){
            showEditPage();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter in the name field opens the birthday picker instead of reaching the field, and the
        // event is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && getCurrentFocus() == txtName) {
            changeBirthday();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a picked avatar, the path arrives in the output extra; a missing or empty file is
        // ignored and the current avatar stays.
        if (requestCode == GetMediaActivity.REQUEST_GET_MEDIA) {
            //头像修改
            if (data != null) {
                String filePath = data.getStringExtra("output");
                if(filePath != null){
                    File file = new File(filePath);
                    //如果文件不存在就不管他了…………
                    if (!file.exists() || file.length() <= 0) {
                        return;
                    }
                    // Stored both in the field, for the done check, and on the member, for display
                    // and upload.
                    avatarSrcPath = filePath;
                    member.setMAvatar(avatarSrcPath);
                    refreshAvatar();
                }
            }
        } else if(requestCode == 5338) {
            // A result for request code 5338 ends the flow through inviteDone, whatever the result
            // code.
            inviteDone();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Carries the baby through a sticky EventBus event instead of intent extras; launchActivity
     * posts it, and getIntentDataInActivityBase removes it once.
     */
    public static class InviteEnterBean {
        public IMember baby;

        public InviteEnterBean(IMember baby) {
            this.baby = baby;
        }
    }

    public static void launchActivity(Context context, String relation){
        // Public entry without a baby; the caller's class simple name becomes the from value,
        // which initActivityBaseView maps for statistics.
        launchActivity(context, null, relation, context.getClass().getSimpleName());
    }

    private static void launchActivity(Context context, IMember baby, String relation, String from){
        Intent intent = new Intent(context, AddPetActivity.class);
        // The sticky event is posted before startActivity so it is already waiting when the
        // activity reads it; a null baby posts nothing.
        if (baby != null) {
            EventBus.getDefault().postSticky(new InviteEnterBean(baby));
        }
        intent.putExtra("key_name", relation);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
