/*
 * Runs a two-step screen that adds a child or a pet: an edit page collects name, gender, birthday
 * and the user's relationship, then an avatar page picks a photo, and its Done button sends the
 * member to the server. The intent extras "flag" (registration flow) and "action" (pet mode) are
 * read into fields first, and they decide which views are shown and which relation the new member
 * is built with. The shared state is the IMember being filled in, the birthday Calendar and the
 * chosen avatar path. A successful create opens the invite screen and finishes, and an EventBus
 * FinishAddBabyForRegisterActivityEvent also closes the screen, so registration in
 * initActivityBaseView is paired with unregistration in onDestroy.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.TimeHutApplication;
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
import com.seltanex.timehut.views.familytree.create.event.FinishAddBabyForRegisterActivityEvent;
import com.seltanex.timehut.views.familytree.events.CreateBabyAfterRegisterEvent;
import com.seltanex.timehut.views.familytree.invite.InviteAfterCreateBabyFromRegisterActivity;
import com.seltanex.timehut.views.familytree.management.FindChildrenActivity;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.LayoutGetGender;
import com.seltanex.timehut.widgets.LayoutGetRelationship;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.tools.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Switches between the edit page (addMemberLayout) and the avatar page (avatarLayout) by
 * visibility; isSetAvatarPageShowing reads that state to decide what back does.
 */
public class AddBabyForRegisterActivity extends BaseActivityV2 {

    /**
     * When a result arrives for this request code, onActivityResult starts the home screen and
     * finishes, whatever the result code.
     */
    public static final int REQUEST_CODE_SEARCH_APP = 1001;
    /**
     * Request code used by launchActivity when the caller is an AppCompatActivity, so that caller
     * receives RESULT_OK after a successful create.
     */
    public static final int CREATE_BABY_FROM_REGISTER = 19052;

    @BindView(R.id.root_layout)
    ViewGroup rootView;
    @BindView(R.id.add_baby_for_register_back_btn)
    View mBackBtn;
    @BindView(R.id.add_baby_for_register_skip_btn)
    TextView mSkipBtn;
    @BindView(R.id.add_member_layout)
    ViewGroup addMemberLayout;
    @BindView(R.id.relation_tv)
    TextView titleTv;
    @BindView(R.id.fake_layout)
    ViewGroup fakeLayout;
    @BindView(R.id.fake_title_tv)
    TextView fakeTitleTv;
    @BindView(R.id.member_add_tips_tv)
    TextView mMemberAddTipsTv;
    @BindView(R.id.parent_layout)
    ViewGroup parentLayout;
    @BindView(R.id.simple_info_layout)
    LinearLayout simpleInfoLayout;
    @BindView(R.id.gender_layout)
    ViewGroup gendarLayout;

    @BindView(R.id.tvBirthday)
    TextView tvBirthday;
    @BindView(R.id.btn_avatar_tv)
    TextView addAvatarTv;
    @BindView(R.id.add_avatar_title_tv)
    TextView addAvatarTitleTv;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.txtName)
    EditText txtName;
    @BindView(R.id.layoutGetGender)
    LayoutGetGender layoutGetGender;
    @BindView(R.id.layoutGetRelationship)
    LayoutGetRelationship layoutGetRelationship;
    @BindView(R.id.btn_create)
    TextView tvCreate;
    @BindView(R.id.add_avatar_tips_tv)
    TextView addAvatarTipsTv;
    @BindView(R.id.btn_avatar_done)
    TextView mDoneBtn;
    @BindView(R.id.avatar_layout)
    ViewGroup avatarLayout;

    private boolean fromRegister;   //跟新用户注册相关
    private boolean addPet;         //是否为添加的宠物（如果是宠物的话隐藏角色选择）

    /**
     * Stays null until a date is picked in the dialog; canCreate refuses to proceed while it is
     * null.
     */
    private Calendar birthday;
    /**
     * Created lazily in changeBirthday and reused across openings; set back to null after "unknown
     * date" so the next opening builds a fresh dialog.
     */
    private DateSelectDialog dlgBirthday;

    /**
     * Built in getIntentDataInActivityBase, then filled by the form and the avatar picker before
     * being sent in createMemberToServer.
     */
    private IMember member;
    /**
     * Set only when the picked file exists and is not empty; the Done button refuses to create
     * while it is empty.
     */
    private String avatarSrcPath;
    /**
     * The current user's id as a string, used both to look up the member the new one is related to
     * and as the anchor of the server create.
     */
    private String mainMemberId;

    /**
     * Builds the new member relative to the user's own member with relation "pet" or "child", so
     * initActivityBaseView and the refresh methods, which read member, depend on this having run
     * first.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle intent) {
        fromRegister = getIntent().getBooleanExtra("flag", false);
        this.addPet = getIntent().getBooleanExtra("action", false);
        mainMemberId = String.valueOf(UserProvider.getUserId());
        UserEntity userEntity = new UserEntity();
        member = MemberProvider.createMemberByRelation(userEntity, MemberProvider.getInstance().getMemberById(mainMemberId), addPet ? "pet" : "child");
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        EventBus.getDefault().register(this);
        mBackBtn.setVisibility(fromRegister ? View.GONE : View.VISIBLE);
        layoutGetRelationship.setFm(getSupportFragmentManager(), member.getDisplayRelation());
        // With the keyboard up and a reported height above 100, the large title and tips are
        // swapped for the compact fake title; smaller heights are treated as no keyboard.
        KeyboardUtil.setKeyboardListerToView(this, rootView, (isShown, keyboardHeight) -> {
            if (isShown && keyboardHeight > 100) {
                fakeLayout.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.GONE);
                mMemberAddTipsTv.setVisibility(View.GONE);
            } else {
                fakeLayout.setVisibility(View.GONE);
                titleTv.setVisibility(View.VISIBLE);
                mMemberAddTipsTv.setVisibility(View.VISIBLE);
            }
        });
        tvBirthday.setHint(Global.getString(addPet ? R.string.family_tree_birthday : R.string.baby_birth_hint));

        THStatisticsUtils.recordEvent(null, "baby_new_page", "from", "register");
    }

    /**
     * After filling the views from member, a user who is known and not female gets "dad"
     * preselected; otherwise the relationship chosen by setFm stays.
     */
    @Override
    protected void loadDataOnCreate() {
        refreshView();
        refreshGender();
        refreshBirthday();
        refreshAvatar();
        User user = UserProvider.getUser();
        if (user != null && !user.isFemale()) {
            layoutGetRelationship.setChecked("dad");
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_add_baby_for_register;
    }

    /**
     * Pet mode hides the gender, parent and relationship sections; because createMemberToServer
     * sends a relationship only while layoutGetRelationship is visible, pets are created with a
     * null relationship.
     */
    private void refreshView() {
        gendarLayout.setVisibility(addPet ? View.GONE : View.VISIBLE);
        parentLayout.setVisibility(addPet ? View.GONE : View.VISIBLE);
        layoutGetRelationship.setVisibility(addPet ? View.GONE : View.VISIBLE);
        titleTv.setText(addPet ? R.string.add_my_pet : R.string.register_add_baby);
        fakeTitleTv.setText(addPet ? R.string.add_my_pet : R.string.register_add_baby);
        mMemberAddTipsTv.setText(addPet ? R.string.add_my_pet : R.string.register_add_baby_tips);
        avatarIv.setImageResource(addPet ? R.drawable.icon_avatar_pet : R.drawable.pig_avatar_camera);
        freshAvatarTips();
    }

    private void freshAvatarTips() {
        addAvatarTitleTv.setText(Global.getString(R.string.whos_avatar, member.getMName()));
        // In English the pronoun text is a string resource: pets get cap_it2, a member whose
        // pronoun equals cap_she gets beher, any other gets behim; in other languages the member's
        // pronoun is inserted as it is.
        addAvatarTipsTv.setText(Global.getString(R.string.register_add_baby_avatar_tips, member.getMName(), Global.isEnglish()? Global.getString(addPet? R.string.cap_it2 : Global.getString(R.string.cap_she).equals(member.getPronoun())? R.string.beher : R.string.behim) : member.getPronoun()));
    }

    /**
     * Returns from the avatar page to the form, recomputes the create button colour, and hides
     * back again in the registration flow.
     */
    private void showEditPage() {
        showAvatarPage(false);
        simpleInfoLayout.setVisibility(View.VISIBLE);
        refreshBottomBtnState();
        mBackBtn.setVisibility(fromRegister ? View.GONE : View.VISIBLE);
    }

    /**
     * Back is always shown here so the avatar page can return to the form even in the registration
     * flow; skip is hidden and nothing shows it again.
     */
    public void showAvatarPage(boolean show) {
        freshAvatarTips();
        mBackBtn.setVisibility(View.VISIBLE);
        mSkipBtn.setVisibility(View.GONE);
        avatarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        addMemberLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Done is enabled and visible only once the member has an avatar; INVISIBLE keeps its space in
     * the layout while it is hidden.
     */
    private void refreshAvatar() {
        if (TextUtils.isEmpty(member.getMAvatar())) {
            avatarIv.setImageBitmap(null);
        } else {
            member.showMemberAvatar(avatarIv);
        }
        addAvatarTv.setText(TextUtils.isEmpty(member.getMAvatar()) ? R.string.my_avatar_tips2 : R.string.my_avatar_tips3);
        mDoneBtn.setEnabled(!TextUtils.isEmpty(member.getMAvatar()));
        mDoneBtn.setVisibility(TextUtils.isEmpty(member.getMAvatar()) ? View.INVISIBLE : View.VISIBLE);
    }

    private void refreshBirthday() {
        if (birthday != null) {
            ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
        }
    }

    /**
     * The listener maps code 3 to "male", code 4 to "female" and any other code to "unknown", then
     * refreshes the avatar and the create button, since canCreate depends on gender.
     */
    private void refreshGender() {
        layoutGetGender.setChecked(member.getMGender());
        layoutGetGender.setGenderChangeListener(g -> {
            switch (g) {
                case 3:
                    member.setMGender("male");
                    break;
                case 4:
                    member.setMGender("female");
                    break;
                default:
                    member.setMGender("unknown");
                    break;
            }
            refreshAvatar();
            refreshBottomBtnState();
        });
    }

    @OnClick({R.id.add_baby_for_register_back_btn, R.id.add_baby_for_register_skip_btn, R.id.txtNameBtn, R.id.add_baby_tips, R.id.btnBirthday, R.id.btn_create, R.id.layoutGetGender, R.id.layoutGetRelationship, R.id.btn_avatar_tv, R.id.avatar_iv, R.id.btn_avatar_done})
    public void onClick(View view) {
        // Clicks that AntiShakeUtils.isInvalidClick rejects are dropped before any branch runs.
        if (AntiShakeUtils.isInvalidClick(view)) return;
        switch (view.getId()) {
            case R.id.add_baby_for_register_back_btn:
                onBackPressed();
                break;
            case R.id.add_baby_for_register_skip_btn:
                THStatisticsUtils.recordEventOnlyToOurServer("baby_new_page_skip", null);
                // Skipping stores a user-scoped flag and opens the main screen instead of creating
                // a member.
                SharedPreferenceProvider.getInstance().putUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", true);
                Global.fastLaunchPigMainActivity(this);
                finish();
                break;
            case R.id.add_baby_tips:
                THStatisticsUtils.recordEventOnlyToOurServer("baby_new_page_registered_connect_click", null);
                FindChildrenActivity.launchActivityForRegister(this);
                break;
            case R.id.avatar_iv:
            case R.id.btn_avatar_tv:
                THStatisticsUtils.recordEvent(null, "baby_avatar_page_added", "from", "register");
                GetMediaActivity.launchToSquareActivity(this, SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
                break;
            case R.id.btnBirthday:
                changeBirthday();
                break;
            case R.id.btn_avatar_done:
                if (TextUtils.isEmpty(avatarSrcPath)) {
                    THToast.show(R.string.my_avatar_tips);
                    return;
                }
                // Blocks a second create while the request is in flight; dataLoadFail makes it
                // clickable again.
                mDoneBtn.setClickable(false);
                THStatisticsUtils.recordEvent(null, "baby_avatar_page_next", "from", "register");
                createMemberToServer();
                break;
            case R.id.btn_create:
                // canCreate(true) shows a toast naming the first failed check; on success the form
                // values are copied into member before the avatar page opens.
                if (canCreate(true)) {
                    THStatisticsUtils.recordEvent(null, "baby_new_page_next", "from", "register");
                    member.setRemarksName(txtName.getText().toString());
                    member.setMBirthday(birthday == null ? null : birthday.getTimeInMillis());
                    // A non-empty, non-pet relationship is rewritten from the gender: "male" gives
                    // "son", "female" gives "daughter", and "unknown" leaves it unchanged.
                    if (!TextUtils.isEmpty(member.getMRelationship()) && !"pet".equalsIgnoreCase(member.getMRelationship())) {
                        switch (member.getMGender()) {
                            case "male":
                                member.setMRelationship("son");
                                break;
                            case "female":
                                member.setMRelationship("daughter");
                                break;
                            default:
                        }
                    }
                    hideSoftInput();
                    showAvatarPage(true);
                }
                break;
            case R.id.layoutGetRelationship:
            case R.id.layoutGetGender:
                ActivityBaseHelper.hideSoftInput(this, view);
                break;
            case R.id.txtNameBtn:
                txtName.requestFocus();
                break;
        }
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishAddBabyForRegisterActivityEvent event) {
        finish();
    }

    /**
     * Shows an uncancelable wait dialog, updates the user's gender from the selected relationship,
     * then creates the member on the server.
     */
    private void createMemberToServer() {
        showWaitingUncancelDialog();

        improveUserGender();

        // The relationship is sent only while its view is visible, so it is null in pet mode.
        FamilyServerFactory.create(mainMemberId, member, layoutGetRelationship.getVisibility() == View.VISIBLE ? layoutGetRelationship.getSelected() : null, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int statusCode, UserRelation responseObj) {
                if (fromRegister) {
                    // Only the first child created in the registration flow is kept in GlobalData,
                    // together with its age; later creates leave it unchanged, but each one posts
                    // the sticky event.
                    if(GlobalData.gRegisterLastCreateMember == null && responseObj.isChild()) {
                        GlobalData.gRegisterLastCreateMember = responseObj;
                        GlobalData.gRegisterLastCreateMemberAge = responseObj.getMAge();
                    }
                    EventBus.getDefault().postSticky(new CreateBabyAfterRegisterEvent());
                }
                InviteAfterCreateBabyFromRegisterActivity.launchActivity(AddBabyForRegisterActivity.this, responseObj.getMId());
                MemberProvider.getInstance().refreshFromServer("register_add_baby", null);
                THStatisticsUtils.recordEventOnlyToOurServer("new_baby", "family_register");

                setResult(Activity.RESULT_OK);
                finish();
            }

            // On failure the wait dialog is hidden and Done works again; no message is shown to
            // the user.
            @Override
            public void dataLoadFail(int err, ServerError error) {
                mDoneBtn.setClickable(true);
                hideProgressDialog();
            }
        });
    }

    /**
     * Writes the user's gender from the relationship they chose: "mom", "grandma" and
     * "grandma_law" give "female", and every other value, null included, gives "male". Nothing
     * changes in pet mode, where the view is hidden.
     */
    private void improveUserGender() {
        User user = UserProvider.getUser();
        if(user == null) return;
        if(layoutGetRelationship.getVisibility() == View.VISIBLE) {
            String relation = layoutGetRelationship.getSelected();
            if("mom".equals(relation) || "grandma".equals(relation) || "grandma_law".equals(relation)) user.gender = "female";
            else user.gender = "male";
            UserProvider.setUser(user);
        }
    }

    /**
     * On the avatar page, back returns to the form instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (isSetAvatarPageShowing()) {
            showEditPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GetMediaActivity.REQUEST_GET_MEDIA:
                if (data != null) {
                    String path = data.getStringExtra("output");
                    if (path != null) {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            avatarSrcPath = path;
                            member.setMAvatar(avatarSrcPath);
                            refreshAvatar();
                        }
                    }
                }
                break;
            case REQUEST_CODE_SEARCH_APP:
                Global.startHome(TimeHutApplication.getInstance());
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Choosing "unknown date" only dismisses and drops the dialog, so a birthday picked earlier
     * stays set; any other choice copies the dialog's date into birthday and recomputes the create
     * button.
     */
    private View.OnClickListener onDateSet = (v) -> {
        if (v.getId() == R.id.unknown_date_tv) {
            dlgBirthday.dismiss();
            dlgBirthday = null;
            return;
        }
        if (birthday == null) {
            birthday = Calendar.getInstance();
        }
        birthday.setTime(dlgBirthday.getDateSelected());
        ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
        refreshBirthday();
        refreshBottomBtnState();
        dlgBirthday.dismiss();
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (getCurrentFocus() == txtName) {
                changeBirthday();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The picker opens one year before today, for example on a date one year back from now, unless
     * member already carries a birthday; that initial date is used only when the dialog is first
     * created.
     */
    private void changeBirthday() {
        ActivityBaseHelper.hideSoftInput(this, txtName);

        if (dlgBirthday == null) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.YEAR, -1);
            if (member != null && member.getMBirthday() != null) {
                c.setTime(new Date(member.getMBirthday()));
            }
            dlgBirthday = new DateSelectDialog(this, R.style.theme_dialog_transparent2, c, onDateSet, false, -1L);
        }
        dlgBirthday.show();
        if (!addPet) {
            dlgBirthday.setCustomTitle(Global.getString(R.string.baby_birth_hint));
        }
    }

    /**
     * Only the colour changes (yellow when valid, gray otherwise); the button stays clickable and
     * btn_create runs the checks again with toasts.
     */
    private void refreshBottomBtnState() {
        if (canCreate(false)) {
            tvCreate.setBackgroundResource(R.drawable.round_yellow_normal);
        } else {
            tvCreate.setBackgroundResource(R.drawable.round_gray_normal);
        }
    }

    private boolean isSetAvatarPageShowing() {
        return avatarLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks in order: name, birthday legality, gender against birthday, then presence of a
     * birthday; the first failure returns false and, when showToast is set, explains why.
     */
    private boolean canCreate(boolean showToast) {
        // The name must have at least one character besides whitespace.
        int nameLen = txtName.getText().toString().trim().length();
        if (nameLen < 1) {
            if (showToast) THToast.show(R.string.nameNotNull);
            return false;
        }
        if (birthday != null) {
            if (!member.checkBirthdayLegality(birthday.getTimeInMillis())) {
                if (showToast) THToast.show(R.string.user_birthday_illegal);
                return false;
            }
        }

        //判断生日与性别的矛盾
        if ("unknown".equals(member.getMGender()) && birthday != null) {
            // With gender "unknown" and a set birthday, a DateHelper.getYears result of zero or
            // more rejects the form with the gender toast.
            if (DateHelper.getYears(new Date(), birthday.getTime()) >= 0) {
                if (showToast) THToast.show(R.string.gender_can_not_null);
                return false;
            }
        }

        // A missing birthday or empty birthday text fails silently, with no toast even when
        // showToast is true.
        if (birthday == null || TextUtils.isEmpty(tvBirthday.getText().toString())) return false;

        return true;
    }

    /**
     * Pairs with the EventBus registration in initActivityBaseView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Defaults to child mode rather than pet mode.
     */
    public static void launchActivity(Context c, boolean fromRegisterAct) {
        launchActivity(c, fromRegisterAct, false);
    }

    /**
     * The extras "flag" and "action" are the keys read back in getIntentDataInActivityBase; only
     * an AppCompatActivity caller is started for a result with CREATE_BABY_FROM_REGISTER, and any
     * other context gets a plain start.
     */
    public static void launchActivity(Context c, boolean fromRegisterAct, boolean isAddPet) {
        Intent intent = new Intent(c, AddBabyForRegisterActivity.class);
        intent.putExtra("flag", fromRegisterAct);
        intent.putExtra("action", isAddPet);
        if (c instanceof AppCompatActivity) {
            ((AppCompatActivity) c).startActivityForResult(intent, CREATE_BABY_FROM_REGISTER);
        } else {
            c.startActivity(intent);
        }
    }
}
