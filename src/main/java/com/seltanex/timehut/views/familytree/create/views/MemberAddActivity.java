/*
 * Runs the screen for adding one family member, related either to the current user or to another
 * member whose id arrives in the intent. The member being built comes from a sticky
 * MemberAddEnterBean if one was posted; otherwise it is created from a relation string, and every
 * input then writes into that one object. One layout holds three steps that visibility toggles
 * switch between: the edit step (name, gender, birthday), an optional phone step, and the avatar
 * step. canCreate checks the visible step and decides whether the phone step is needed. When the
 * avatar is confirmed, the member is either created on the server or invited by phone, and the
 * result screen opens.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.ActivityBaseHelper;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.auth.login.GetCountryCodeActivity;
import com.seltanex.timehut.views.familytree.circle.event.NodeRefreshEvent;
import com.seltanex.timehut.views.familytree.create.widget.SelectParentView;
import com.seltanex.timehut.views.familytree.dialog.ButtonRemoveTipsDialog;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.familytree.register.GuideForAddFamilyActivity;
import com.seltanex.timehut.views.familytree.views.MemberCreatedActivity;
import com.seltanex.timehut.views.familytree.widgets.LandscapeSelector;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.LayoutGetGender;
import com.seltanex.timehut.widgets.SimpleTextWatcher;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

import org.greenrobot.eventbus.EventBus;

public class MemberAddActivity extends BaseActivityV2{
    /**
     * Carries a prepared member into the screen as a sticky EventBus event;
     * getIntentDataInActivityBase removes it, so a posted member is used once and later launches
     * fall back to building one from the relation extra.
     */
    public static class MemberAddEnterBean {
        public MemberAddEnterBean(IMember iMember) {
            this.mIMember = iMember;
        }

        public IMember mIMember;
    }
    @BindView(R.id.relation_tv)
    TextView relationTv;
    @BindView(R.id.layoutGetGender)
    LayoutGetGender layoutGetGender;

    @BindView(R.id.layoutGetParent)
    SelectParentView layoutGetParents;
    @BindView(R.id.txtName)
    EditText txtName;

    @BindView(R.id.tvBirthday)
    TextView tvBirthday;
    @BindView(R.id.btn_create)
    TextView tvCreate;

    /**
     * Read from "extra_boolean"; when true the back button is hidden and onBackPressed does
     * nothing.
     */
    private boolean needHideBack;
    /**
     * Only canCreate sets this, for child-like relationships when needCheckAgeForPhone is on; it
     * decides whether the phone step sits between the edit and avatar steps.
     */
    private boolean needBindPhone;
    /**
     * Read from "key" with a default of true, so the age-based phone step is on unless a launcher
     * turns it off.
     */
    private boolean needCheckAgeForPhone;
    /**
     * Picks which statistics event names are recorded and, after creation, whether the new member
     * is cached and remembered in GlobalData.
     */
    private boolean fromRegister;
    /**
     * Read from "from"; freshHasNoTips only changes the "no baby" hint when this is true and
     * fromRegister is false.
     */
    private boolean addFromCircle;
    /**
     * The member under construction; name, gender, birthday, phone, phone code, avatar and
     * relationship are all written into it before it is sent.
     */
    private IMember member;

    /**
     * The member the new one is related to; an empty value or the current user's own id both mean
     * "relative of the current user".
     */
    private String mainMemberId;
    /**
     * Loaded only when mainMemberId names someone other than the current user, so null here means
     * the member is being added to the current user.
     */
    private IMember mainMember;

    /**
     * Filled by freshAddTips, which runs before setMultiBarStatus in loadDataOnCreate so the age
     * is known when the gender widgets are chosen; it stays 0 when no age is found.
     */
    int parentAge = 0;

    @BindView(R.id.iv_image_bg)
    ImageView imgBgIv;
    @BindView(R.id.host_layout)
    LinearLayout hostLayout;
    @BindView(R.id.host_avatar_iv)
    ImageView hostAvatarIv;
    @BindView(R.id.family_avatar_iv)
    ImageView familyAvatarIv;
    @BindView(R.id.host_tv)
    TextView hostTv;

    @BindView(R.id.add_member_name_title_tv)
    TextView mNameTitleTv;
    @BindView(R.id.member_add_tips_tv)
    TextView mMemberAddTipsTv;
    @BindView(R.id.simple_info_layout)
    LinearLayout simpleInfoLayout;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.btn_avatar_tv)
    TextView addAvatarTv;
    @BindView(R.id.add_avatar_tips_tv)
    TextView addAvatarTipsTv;
    @BindView(R.id.avatar_layout)
    LinearLayout avatarLayout;
    @BindView(R.id.add_member_layout)
    FrameLayout addMemberLayout;
    @BindView(R.id.btn_avatar_done)
    TextView mDoneBtn;
    @BindView(R.id.tv_area_code)
    TextView areaCodeTv;
    @BindView(R.id.et_phone)
    EditText contactEt;
    @BindView(R.id.phone_layout)
    LinearLayout phoneLayout;
    @BindView(R.id.has_no_baby_tv)
    TextView noBabyTv;
    @BindView(R.id.phone_tips_tv)
    TextView phoneTipsTV;


    /**
     * Built lazily by changeBirthday and reused between openings; the "unknown date" button sets
     * it back to null so the next opening builds a fresh one.
     */
    private DateSelectDialog dlgBirthday;
    /**
     * Stays null until the user confirms a date in the picker; null means no birthday, which
     * canCreate treats as missing for anything but pets.
     */
    private Calendar birthday;
    /**
     * Set only from a picked file that exists and is not empty; the done button refuses to go on
     * while this is empty, even if the member already carries an avatar.
     */
    private String avatarSrcPath;

    /**
     * Packs every flag under the keys that getIntentDataInActivityBase reads back: "key" is the
     * age check for the phone step, "flag" is the register flow, "extra_boolean" hides back, and
     * "from" means added from the circle.
     */
    private static void launchActivity(Context context, String memberId, String relations, boolean fromRegister, boolean needCheckAge, boolean needHideBack, boolean fromCircle) {
        Intent intent = new Intent(context, MemberAddActivity.class);
        intent.putExtra("key", needCheckAge);
        intent.putExtra("flag", fromRegister);
        intent.putExtra("id", memberId);
        intent.putExtra("extra_boolean", needHideBack);
        intent.putExtra("from", fromCircle);
        intent.putExtra("relations", relations);
        context.startActivity(intent);
    }

    /**
     * Public entry point; it turns on the age check for the phone step and leaves back navigation
     * and the from-circle flag off.
     */
    public static void launchActivity(Context context, String memberId, String relations, boolean fromRegister) {
        launchActivity(context, memberId, relations, fromRegister, true, false, false);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceSate) {
        needHideBack = getIntent().getBooleanExtra("extra_boolean", false);
        needCheckAgeForPhone = getIntent().getBooleanExtra("key", true);
        fromRegister = getIntent().getBooleanExtra("flag", false);
        addFromCircle = getIntent().getBooleanExtra("from", false);
        mainMemberId = getIntent().getStringExtra("id");
        // The main member is looked up only for someone other than the current user;
        // freshHostLayout and freshAddTips use a null mainMember to tell the two cases apart.
        if (!TextUtils.isEmpty(mainMemberId) && !mainMemberId.equalsIgnoreCase(UserProvider.getUserId() + ""))
            mainMember = MemberProvider.getInstance().getMemberById(mainMemberId);
        // removeStickyEvent returns the stored event and clears it in one step, so a posted member
        // cannot leak into a later launch.
        MemberAddEnterBean memberAddEnterBean = EventBus.getDefault().removeStickyEvent(MemberAddEnterBean.class);

        if (memberAddEnterBean != null && memberAddEnterBean.mIMember != null) {
            member = memberAddEnterBean.mIMember;
        } else {
            // The fallback creates a blank member whose relationship comes from the "relations"
            // extra. The related member is looked up by id here even when that id is the current
            // user's.
            member = MemberProvider.createMemberByRelation(new UserEntity(), MemberProvider.getInstance().getMemberById(mainMemberId), getIntent().getStringExtra("relations"));
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.add_member;
    }

    @Override
    protected void initActivityBaseView() {
        setStatusBarTransparent();
        hideActionBarShadow();

        setTitle(null);
        txtName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                refreshBottomBtnState();
            }
        });
        contactEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshBottomBtnState();
            }
        });
        if (needHideBack) hideBackBtn();

        // A top margin of 144dp on screens taller than 1280 pixels and 80dp otherwise pushes the
        // relation label down.
        ViewHelper.setMargins(relationTv, 0, DeviceUtils.dpToPx((DeviceUtils.screenHPixels > 1280 ? 144.0 : 80.0)), 0, 0);

        // Three-way event naming: register flow with back hidden, register flow with back allowed,
        // or the family tab. The same pattern repeats for the avatar, done and create actions.
        if (fromRegister) {
            if (needHideBack) {
                THStatisticsUtils.recordEvent(null, "baby_new_page", "from", "normal");
            } else {
                THStatisticsUtils.recordEvent("baby_skip_invite_create_family");
            }
        } else {
            THStatisticsUtils.recordEvent("family_tab_invite_create_family");
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // Order matters: freshAddTips must fill parentAge before setMultiBarStatus reads it, and
        // freshHasNoTips runs last so it can override the hint visibility that setMultiBarStatus
        // set.
        checkView();
        refreshGender();
        refreshBirthday();
        txtName.setText(member.getMName());
        relationTv.setText(member.getRelitionWithSB(mainMemberId));
        phoneTipsTV.setText(member.getDisplayAddTips(mainMemberId));
        freshAddTips();
        setMultiBarStatus();
        freshHostLayout();
        freshAvatarLayout();
        freshHasNoTips();
    }

    private void freshAddTips() {
        // The double negation means this only runs when adding a relative of the current user,
        // that is, when mainMemberId is empty or equals the current user's id.
        if (!(!TextUtils.isEmpty(this.mainMemberId) && !this.mainMemberId.equalsIgnoreCase(UserProvider.getUserId() + ""))) {
            if ("child".equalsIgnoreCase(this.member.getMRelationship()) || "son".equalsIgnoreCase(this.member.getMRelationship()) || "daughter".equalsIgnoreCase(this.member.getMRelationship())) {
                this.mMemberAddTipsTv.setVisibility(View.VISIBLE);
                if (this.mainMember != null) {
                    // A missing age counts as 0. If there is no main member, the current user's
                    // own member record supplies the age instead.
                    this.parentAge = this.mainMember.getMAge() != null ? this.mainMember.getMAge() : 0;
                } else {
                    IMember mainMember = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
                    if (mainMember != null) {
                        this.parentAge = mainMember.getMAge() != null ? mainMember.getMAge() : 0;
                    }
                }
                // A parent aged 50 or more gets the second tip. For example, 55 selects
                // add_member_tips3 and 30 selects add_member_tips2.
                this.mMemberAddTipsTv.setText(parentAge >= 50 ? R.string.add_member_tips3 : R.string.add_member_tips2);
            }
        }
    }

    private void freshAvatarLayout() {
        // The avatar title uses the member's plain display relation when adding to the current
        // user, and the relation to the chosen main member otherwise.
        titleTv.setText(Global.getString(R.string.whos_avatar, (TextUtils.isEmpty(mainMemberId) || mainMemberId.equalsIgnoreCase(UserProvider.getUserId() + "")) ? member.getDisplayRelation() : member.getRelitionWithSB(mainMemberId)));
        refreshAvatar();
    }


    private void freshHostLayout() {
        // With a distinct main member, the plain relation label and background image are swapped
        // for a row showing both avatars and the relation between them.
        if (mainMember != null) {
            relationTv.setVisibility(View.GONE);
            imgBgIv.setVisibility(View.GONE);
            hostLayout.setVisibility(View.VISIBLE);
            mainMember.showMemberAvatar(hostAvatarIv);
            member.showMemberAvatar(familyAvatarIv);
            hostTv.setText(member.getRelitionWithSB(mainMemberId));
        } else {
            relationTv.setVisibility(View.VISIBLE);
            imgBgIv.setVisibility(View.VISIBLE);
            hostLayout.setVisibility(View.GONE);
        }
    }


    private void checkView() {
        // Pets get the remarks label. Every other relationship gets the second label, and the
        // screen always opens on the edit step.
        if ("pet".equals(member.getMRelationship())) {
            mNameTitleTv.setText(R.string.family_member_remarks);
        } else {
            mNameTitleTv.setText(R.string.family_member_remarks2);
        }

        showEditPage();
    }

    @Override
    public void onBackPressed() {
        // Back walks the steps in reverse. From the avatar step it goes to the phone step if one
        // was required, otherwise to the edit step; from the phone step it goes to the edit step;
        // only from the edit step does the activity close.
        if (needHideBack) return;
        if (isSetAvatarPageShowing()) {
            if (needBindPhone) {
                showBindPhonePageAgain();
            } else {
                showEditPage();
            }
        } else if(isBindPhonePageShowing()){
            showEditPage();
        }else {
            super.onBackPressed();
        }
    }

    private void showBindPhonePageAgain() {
        showAvatarPage(false);
        simpleInfoLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        // The button colour is recomputed because canCreate checks only the phone number while the
        // phone step is visible.
        refreshBottomBtnState();
    }


    private void showEditPage() {
        showAvatarPage(false);
        simpleInfoLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.GONE);
        // Recomputed because the edit step's checks differ from the phone step's.
        refreshBottomBtnState();
    }

    /**
     * The avatar step and the add-member container are shown one at a time; the tip text is
     * rebuilt from the member's pronoun on every call.
     */
    public void showAvatarPage(boolean show) {
        avatarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        addMemberLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        addAvatarTipsTv.setText(Global.getString(R.string.my_avatar_tips4, member.getPronoun()));
    }

    @BindView(R.id.parent_layout)
    LinearLayout parentLayout;
    @BindView(R.id.gender_layout)
    LinearLayout genderLayout;
    @BindView(R.id.sibling_gender_layout)
    ViewGroup siblingGenderLayout;
    @BindView(R.id.add_member_sibling_ls)
    LandscapeSelector mSiblingLS;

    private void setMultiBarStatus() {
        // All three optional groups start hidden. A switch on a String throws NullPointerException
        // for null, so the member must already have a relationship here.
        parentLayout.setVisibility(View.GONE);
        genderLayout.setVisibility(View.GONE);
        siblingGenderLayout.setVisibility(View.GONE);
        int selectedIndex = -1;
        switch (member.getMRelationship()) {
            case "child":
                selectedIndex = 0;
                break;
            case "sibling":
                selectedIndex = 1;
                break;
            case "partner":
                selectedIndex = 2;
                break;
            case "husband":
                selectedIndex = 3;
                break;
            case "wife":
                selectedIndex = 4;
                break;
        }

        // Only child and sibling lead to more layout; every other relationship leaves the three
        // groups hidden.
        if (selectedIndex == 0 || selectedIndex == 1) {
            // A child whose parent is under 50 gets the parent picker and the plain gender choice.
            // A sibling, or a child of a parent aged 50 or more (for example 55), gets the sibling
            // gender selector instead.
            if (parentAge < 50 && "child".equalsIgnoreCase(member.getMRelationship())) {
                setWhoseBaby();
                genderLayout.setVisibility(View.VISIBLE);
                // The "no baby" hint is shown only in the register flow here; freshHasNoTips may
                // change it afterwards.
                noBabyTv.setVisibility(fromRegister ? View.VISIBLE : View.GONE);
            } else {
                siblingGenderLayout.setVisibility(View.VISIBLE);
                // Gender is preset to female together with the matching selector id, so the model
                // and the selector agree before any tap.
                member.setMGender("female");
                mSiblingLS.setSelectedId("2131821207");

                // On dense screens the sibling label is narrowed to 80dp. The selector gets the
                // screen width minus 80dp and then minus 100dp on dense screens or 120dp on
                // others, which is 180dp or 200dp taken off in total.
                if (DeviceUtils.density >= 3f) {
                    findViewById(R.id.add_member_sibling_tv).getLayoutParams().width = DeviceUtils.dpToPx(80.0);
                    findViewById(R.id.add_member_sibling_tv).invalidate();
                }
                mSiblingLS.setData(DeviceUtils.screenWPixels - DeviceUtils.dpToPx(80.0) - DeviceUtils.dpToPx(DeviceUtils.density >= 3f ? 100.0 : 120.0), new ArrayList<LandscapeSelector.LandscapeSelectorBean>() {
                    {
                        add(new LandscapeSelector.FemailLandscapeSelector());
                        add(new LandscapeSelector.MailLandscapeSelector());
                    }
                });
                // The selector reports the chosen item's id as a string
                mSiblingLS.setListener(id -> {
                    // The two id strings map to female and male. Any other id leaves the gender
                    // unchanged, but the avatar is still refreshed.
                    switch (id) {
                        case "2131821207":
                            member.setMGender("female");
                            break;
                        case "2131821564":
                            member.setMGender("male");
                            break;
                    }
                    refreshAvatar();
                });
            }
        }
    }

    private void freshAreaCode() {
        // The code is stored without its plus sign and the sign is added back for display; for
        // example, "+44" is stored as "44" and shown as "+44".
        areaCodeTv.setText("+" + member.getMPhoneCode());
    }

    private void refreshAvatar() {
        // The member draws its own avatar, which can depend on gender, so this runs after every
        // gender change.
        member.showMemberAvatar(avatarIv);
        addAvatarTv.setText(TextUtils.isEmpty(member.getMAvatar()) ? R.string.my_avatar_tips2 : R.string.my_avatar_tips3);

        // The done button is enabled only once the member has an avatar value.
        mDoneBtn.setEnabled(!TextUtils.isEmpty(member.getMAvatar()));
    }


    private void refreshBirthday() {
        // Nothing is drawn while no birthday has been picked, so the label keeps its layout
        // default.
        if (birthday != null) {
            ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
        }
    }

    private void setWhoseBaby() {
        // The parent picker gets its own copy of the babies list, so changes inside the picker do
        // not touch the provider's list.
        layoutGetParents.setData(new ArrayList<>(BabyProvider.getInstance().getBabies()));
    }

    private void refreshGender() {
        // Shows the member's current gender, then maps the clicked view id: 3 is male, 4 is
        // female, and any other id is "unknown", which canCreate rejects once a birthday is set.
        layoutGetGender.setChecked(member.getMGender());
        layoutGetGender.setGenderChangeListener(new LayoutGetGender.OnGenderChangeListener() {
            @Override
            public void onGenderChanged(int viewId) {
                switch (viewId) {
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
            }
        });
    }

    @OnClick({R.id.avatar_iv, R.id.btn_avatar_tv, R.id.btn_create, R.id.btnBirthday, R.id.has_no_baby_tv, R.id.tv_contact, R.id.tv_area_code, R.id.btn_avatar_done, R.id.layoutGetGender, R.id.layoutGetParent, R.id.txtNameBtn})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.avatar_iv:
            case R.id.btn_avatar_tv:
                // The picked image comes back through onActivityResult, which checks the file
                // before accepting it as the avatar.
                GetMediaActivity.launchToSquareActivity(this, SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
                break;
            case R.id.btn_avatar_done:
                // Taps that AntiShakeUtils flags as invalid are dropped before any event is
                // recorded or any request starts.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                if (fromRegister) {
                    if (needHideBack) {
                        THStatisticsUtils.recordEvent(null, "baby_avatar_page_next", "from", "normal");
                    } else {
                        THStatisticsUtils.recordEvent("baby_skip_invite_create_family_avatar_done");
                    }
                } else {
                    THStatisticsUtils.recordEvent("family_tab_invite_create_family_avatar_done");
                }
                // An avatar must be picked first. A member without a phone is created directly on
                // the server; a member with a phone, taken from the phone step or a chosen
                // contact, is invited instead.
                if (TextUtils.isEmpty(avatarSrcPath)) {
                    THToast.show(R.string.my_avatar_tips);
                } else {
                    if (TextUtils.isEmpty(member.getMPhone())) {
                        createMemberToServer();
                    } else {
                        inviteMember();
                    }
                }
                break;
            case R.id.btn_create:
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                if (fromRegister) {
                    if (needHideBack) {
                        THStatisticsUtils.recordEvent(null, "baby_new_page_next", "from", "normal");
                    } else {
                        THStatisticsUtils.recordEvent("baby_skip_invite_create_family_next");
                    }
                } else {
                    THStatisticsUtils.recordEvent("family_tab_invite_create_family_next");
                }

                // canCreate(true) shows a toast explaining the first failed rule and may set
                // needBindPhone as a side effect.
                if (canCreate(true)) {
                    member.setRemarksName(txtName.getText().toString());
                    // The name and birthday are copied into the member only now; a missing
                    // birthday is stored as null.
                    member.setMBirthday(birthday != null ? birthday.getTimeInMillis() : null);
                    // Generic relationships become gendered ones, for example "parent" with
                    // "female" becomes "mom". Grandparent, parent, child and grandchild stay
                    // generic unless the gender is male or female, while sibling falls back to
                    // "sister" for anything but male. A null gender would throw in these String
                    // switches.
                    if (!TextUtils.isEmpty(member.getMRelationship())) {
                        switch (member.getMRelationship()) {
                            case "grandparent":
                                switch (member.getMGender()) {
                                    case "male":
                                        member.setMRelationship("grandpa");
                                        break;
                                    case "female":
                                        member.setMRelationship("grandma");
                                        break;
                                    default:

                                        break;
                                }
                                break;
                            case "parent":
                                switch (member.getMGender()) {
                                    case "male":
                                        member.setMRelationship("dad");
                                        break;
                                    case "female":
                                        member.setMRelationship("mom");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case "sibling":
                                switch (member.getMGender()) {
                                    case "male":
                                        member.setMRelationship("brother");
                                        break;
                                    default:
                                        member.setMRelationship("sister");
                                        break;
                                }
                                break;
                            case "child":
                                switch (member.getMGender()) {
                                    case "male":
                                        member.setMRelationship("son");
                                        break;
                                    case "female":
                                        member.setMRelationship("daughter");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case "grandchild":
                                switch (member.getMGender()) {
                                    case "male":
                                        member.setMRelationship("grandson");
                                        break;
                                    case "female":
                                        member.setMRelationship("granddaughter");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    }

                    // With a phone step required, the first press on the edit step opens the phone
                    // step, and a press there (after canCreate has checked the number) opens the
                    // avatar step. Without it, the press goes straight to the avatar step.
                    if (needBindPhone) {
                        if (isBindPhonePageShowing()) {
                            showAvatarPage(true);
                        } else {
                            showBindPhonePageAgain();
                        }
                    } else {
                        showAvatarPage(true);
                    }
                }

                break;
            case R.id.tv_contact:
                // Contacts can be picked only after READ_CONTACTS is granted; the chosen name and
                // phone come back under request code 13.
                requestPermission(new com.seltanex.timehut.base.DataCallback<Boolean>() {
                    @Override
                    public void dataLoadSuccess(Boolean data, Object... result) {
                        GetContactActivity.launchActivityForResult(MemberAddActivity.this, 13);
                    }

                    @Override
                    public void dataLoadFail(Object... result) {
                        THToast.show(R.string.no_permission_contacts_content);
                    }
                }, android.Manifest.permission.READ_CONTACTS);

                break;
            case R.id.tv_area_code:
                // The chosen country code comes back under request code 12.
                GetCountryCodeActivity.launchActivityForResult(this, 12);
                break;
            case R.id.has_no_baby_tv:
                // In the register flow this skips to the guide screen. Otherwise a confirmation
                // dialog stores a per-user flag picked by relationship (pet, sibling, or the child
                // flag for everything else), posts NodeRefreshEvent, and closes the screen.
                if (fromRegister) {
                    THStatisticsUtils.recordEvent(null, "baby_new_page_no_baby", "from", "normal");
                    GuideForAddFamilyActivity.launchActivity(this, true, GuideForAddFamilyActivity.getDefaultRelationWithMe(true));
                    finish();
                } else {
                    ButtonRemoveTipsDialog.show(this, member, () -> {
                        if ("pet".equalsIgnoreCase(member.getMRelationship())) {
                            SharedPreferenceProvider.getInstance().putUserSPBoolean("FAMILY_TREE_HIDE_ADD_PET", true);
                        } else if ("sibling".equalsIgnoreCase(member.getMRelationship())) {
                            SharedPreferenceProvider.getInstance().putUserSPBoolean("FAMILY_TREE_HIDE_ADD_SIBLING", true);
                        } else {
                            SharedPreferenceProvider.getInstance().putUserSPBoolean("FAMILY_TREE_HIDE_ADD_CHILD", true);
                        }
                        EventBus.getDefault().post(new NodeRefreshEvent());
                        finish();
                    });
                }
                break;
            case R.id.layoutGetGender:
            case R.id.layoutGetParent:
                // Tapping the gender or parent widgets only closes the soft keyboard.
                ActivityBaseHelper.hideSoftInput(this, v);
                break;

            case R.id.txtNameBtn:
                txtName.requestFocus();
                break;
            case R.id.btnBirthday:
                changeBirthday();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GetMediaActivity.REQUEST_GET_MEDIA:
                // The picked path is read from "output" and accepted only if the file exists and
                // is not empty; only then does it become avatarSrcPath and the member's avatar.
                if (data == null) {
                    return;
                }
                String avater = data.getStringExtra("output");
                if (avater != null) {

                    File file = new File(avater);
                    if (file.exists() && file.length() > 0) {
                        avatarSrcPath = avater;
                        this.member.setMAvatar(avatarSrcPath);
                        refreshAvatar();

                        if (fromRegister) {
                            if (needHideBack) {
                                THStatisticsUtils.recordEvent(null, "baby_avatar_page_added", "from", "normal");
                            } else {
                                THStatisticsUtils.recordEvent("baby_skip_invite_create_family_avatar_added");
                            }
                        } else {
                            THStatisticsUtils.recordEvent("family_tab_invite_create_family_avatar_added");
                        }
                    }
                }
                break;
            case 13:
                if (RESULT_OK == resultCode) {
                    // Name and phone are applied only when the phone is non-empty; the contact's
                    // name then replaces whatever was typed, and the cursor moves to the end of
                    // the number.
                    String name = data.getExtras().getString("name");
                    String phone = data.getExtras().getString("phone");
                    if (!TextUtils.isEmpty(phone)) {
                        this.member.setMPhone(phone);
                        txtName.setText(name);
                        contactEt.setText(phone);
                        contactEt.setSelection(phone.length());
                        refreshBottomBtnState();

                    }
                }
                break;
            case 12:
                if (RESULT_OK == resultCode) {
                    String countryCode = data.getExtras().getString("countryNumber");
                    if (!TextUtils.isEmpty(countryCode)) {
                        // The first character of the returned country number is dropped before
                        // storing, for example "+44" becomes "44".
                        this.member.setMPhoneCode(countryCode.substring(1));
                        freshAreaCode();
                        refreshBottomBtnState();
                    }
                }
                break;
        }
    }

    private View.OnClickListener onDateSet = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The "unknown date" button only closes and discards the dialog; any birthday already
            // chosen is kept.
            if (v.getId() == R.id.unknown_date_tv) {
                dlgBirthday.dismiss();
                dlgBirthday = null;
            } else {
                // The calendar is created on the first confirmed date and reused afterwards; the
                // button colour is recomputed because a birthday can change which rules pass.
                if (birthday == null) birthday = Calendar.getInstance();
                birthday.setTime(dlgBirthday.getDateSelected());
                ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
                refreshBirthday();

                refreshBottomBtnState();
                dlgBirthday.dismiss();
            }
        }
    };

    private void changeBirthday() {
        ActivityBaseHelper.hideSoftInput(this, txtName);
        long time = System.currentTimeMillis();
        // A dialog that still exists keeps its last selection. A new one starts from the member's
        // saved birthday in milliseconds, or from the current time if none is saved.
        if (dlgBirthday == null) {
            Calendar calendar = Calendar.getInstance();
            if (member != null && member.getMBirthday() != null) {
                time = member.getMBirthday();
            }
            calendar.setTime(new Date(time));
            dlgBirthday = new DateSelectDialog(this, R.style.theme_dialog_transparent2, calendar, onDateSet,false, -1L);
        }
        dlgBirthday.show();
    }

    private void freshHasNoTips() {
        // This applies only when added from the circle outside the register flow. A child shows
        // the hint only if the current user's age is known and under 50, a pet always shows it,
        // and other relationships keep the earlier visibility.
        if (!fromRegister && addFromCircle) {
            if ("child".equalsIgnoreCase(member.getMRelationship())) {
                if (UserProvider.getUser() != null && UserProvider.getUser().getAge() != null && UserProvider.getUser().getAge() < 50)
                    noBabyTv.setVisibility(View.VISIBLE);
                else
                    noBabyTv.setVisibility(View.GONE);
            } else if ("pet".equalsIgnoreCase(member.getMRelationship())) {
                noBabyTv.setVisibility(View.VISIBLE);
            }
            noBabyTv.setText(Global.getString(R.string.has_no_baby, member.getMDisplayName()));
        } else {
            // Outside that case the hint text names a generic child relation instead of the
            // member.
            noBabyTv.setText(Global.getString(R.string.has_no_baby, Global.getString(R.string.relation_child)));
        }
    }

    private void refreshBottomBtnState() {
        // canCreate(false) only colours the button and shows no toasts; the button stays clickable
        // when grey, and a click then runs the check again with toasts.
        if (canCreate(false)) {
            tvCreate.setBackgroundResource(R.drawable.round_yellow_normal);
        } else {
            tvCreate.setBackgroundResource(R.drawable.round_gray_normal);
        }
    }

    /**
     * The current step is found only from layout visibility, so the show methods must keep these
     * layouts in step.
     */
    private boolean isBindPhonePageShowing() {
        return phoneLayout.getVisibility() == View.VISIBLE;
    }
    private boolean isSetAvatarPageShowing() {
        return avatarLayout.getVisibility() == View.VISIBLE;
    }

    private boolean canCreate(boolean isShowToast) {
        // Whitespace-only names count as empty because the text is trimmed before its length is
        // measured.
        int length = txtName.getText().toString().trim().length();
        // On the phone step only the phone is checked, and the typed number is copied into the
        // member first, which is how inviteMember later gets it. needBindPhone is not recomputed
        // on this path.
        if (isBindPhonePageShowing()) {
            member.setMPhone(contactEt.getText().toString());
            return ViewHelper.checkPhoneAndToast(member.getMPhoneCode(), member.getMPhone(), isShowToast);
        }

        if (length < 1) {
            if (isShowToast) THToast.show(R.string.nameNotNull);
            return false;
        }

        if (!TextUtils.isEmpty(member.getMRelationship())) {
            switch (member.getMRelationship()) {
                case "child":
                case "son":
                case "daughter":
                case "grandson":
                case "granddaughter":
                case "grandson_law":
                case "granddaughter_law":
                    // An illegal birthday always fails. Birthdays still count as optional at this
                    // point and are required only by the final pet check.
                    if (birthday != null && !member.checkBirthdayLegality(birthday.getTimeInMillis())) {
                        if (isShowToast) THToast.show(R.string.user_birthday_illegal);
                        return false;
                    }
                    // Age decides the phone step, using a range from 14 up to but not including
                    // 70. For example, a birthday 20 years ago gives age 20, so the step is
                    // needed; 10 years ago gives 10, and no birthday gives null, so it is not.
                    if (needCheckAgeForPhone) {
                        Integer age = null;
                        if (birthday != null) age = DateHelper.getYears(new Date(), birthday.getTime());
                        needBindPhone = age != null && age >= 14 && age < 70;
                    }
                    break;
                default:
                    if (birthday != null && !member.checkBirthdayLegality(birthday.getTimeInMillis())) {
                        if (isShowToast) {
                            THToast.show(R.string.user_birthday_illegal);
                        }
                        return false;
                    }
                    break;
            }
        }

        // An unknown gender is rejected only when a birthday is set and DateHelper.getYears
        // reports zero or more years.
        if ("unknown".equals(member.getMGender()) && (this.birthday != null && DateHelper.getYears(new Date(), this.birthday.getTime()) >= 0)) {
            if (isShowToast) THToast.show(R.string.gender_can_not_null);
            return false;
        }

        boolean r = true;
        // Every relationship except pet needs both a chosen birthday and non-empty label text to
        // pass.
        if (!"pet".equalsIgnoreCase(member.getMRelationship())
                && (this.birthday == null || TextUtils.isEmpty(tvBirthday.getText().toString()))) {
            r = false;
        }
        return r;
    }

    private void createMemberToServer() {
        // The done button is made unclickable and a waiting dialog that cannot be cancelled is
        // shown, so the request is not sent twice. Both are undone only on failure, since success
        // leaves the screen.
        mDoneBtn.setClickable(false);
        showWaitingUncancelDialog();

        FamilyServerFactory.create(mainMemberId, member, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int id, UserRelation userRelation) {
                if (fromRegister) {
                    // In the register flow, only the first child created is remembered, with its
                    // age, in GlobalData; later creations leave it unchanged.
                    if (GlobalData.gRegisterLastCreateMember == null && userRelation.isChild()) {
                        GlobalData.gRegisterLastCreateMember = userRelation;
                        GlobalData.gRegisterLastCreateMemberAge = userRelation.getMAge();
                    }

                    // 添加到缓存
                    MemberProvider.getInstance().addMemberToCache(userRelation);
                    // Both branches open the result screen with the created relation and a final
                    // flag of true, then close this screen.
                    MemberCreatedActivity.launchActivity(MemberAddActivity.this, mainMemberId, userRelation, fromRegister, true);
                } else {
                    MemberCreatedActivity.launchActivity(MemberAddActivity.this, mainMemberId, userRelation, fromRegister, true);
                }
                finish();
            }

            @Override
            public void dataLoadFail(int id, ServerError error) {
                // On failure no message is shown here; the dialog closes and the done button can
                // be tapped again.
                hideProgressDialog();
                mDoneBtn.setClickable(true);
            }
        });
    }

    private void inviteMember() {
        showWaitingUncancelDialog();
        // The invitation sends the phone, phone code and current, possibly gendered, relationship
        // of the local member for the main member.
        FamilyServerFactory.invite(mainMemberId,member.getMPhone(), member.getMPhoneCode(), member.getMRelationship(), null, new THDataCallback<MemberInvitationBean>() {
            @Override
            public void dataLoadSuccess(int id, MemberInvitationBean memberInvitationBean) {
                hideProgressDialog();
                // The result screen opens only when the response carries a non-empty url, passing
                // the local member with a final flag of false. Otherwise the dialog just closes
                // and the user stays on the avatar step.
                if (memberInvitationBean != null && !TextUtils.isEmpty(memberInvitationBean.url)) {
                    MemberCreatedActivity.launchActivity(MemberAddActivity.this, mainMemberId, member, fromRegister, false);
                    finish();
                }
            }

            @Override
            public void dataLoadFail(int id, ServerError e) {
                // A failed invitation shows only a debug toast and closes the dialog.
                THToast.debugShow("邀请家人失败");
                hideProgressDialog();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true keeps Enter from reaching the name field; every other key, and Enter from
        // any other view, goes through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Enter on the name field opens the birthday picker
            if (getCurrentFocus() == txtName) {
                changeBirthday();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
