/*
 * Defines the contract for one family member record and supplies default logic built on its
 * abstract getters. The defaults derive display text such as names, localized relation labels,
 * pronouns and permission descriptions. They infer gender from relationship keys, choose avatar
 * and VIP badge images for Android views, and classify relationships as partner, child or direct
 * family. Most of them read the relationship key, age, gender, member state and remarks name, so
 * implementations only supply raw fields. Several also consult the signed-in user through
 * UserProvider and the loaded members through MemberProvider. Relationship keys are lowercase
 * strings such as "dad" or "grandma_law", matched exactly except where equalsIgnoreCase is used.
 */
package com.seltanex.timehut.models;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.relation.RelationProvider;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.util.StringUtils;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface IMember {
    /**
     * Values of getMemberState. Only MEMBER_STATE_WAITING_FOR_INVITE is tested by the defaults
     * here; it switches the display name, display relation and avatar to placeholder forms.
     */
    String MEMBER_STATE_ACCOUNT_CLAIM = "member_state_claim";
    String MEMBER_STATE_INVITING = "member_state_inviting";
    String MEMBER_STATE_WAITING_FOR_INVITE = "member_state_waiting_for_invite";
    String MEMBER_STATE_NORMAL = "member_state_normal";

    /**
     * Age threshold shared by several defaults. Names use the relation only when the age is
     * unknown or above 14, isChild needs an age below 14, and checkBirthdayLegality needs more
     * than 14 years for partners and parents. An age of exactly 14 is therefore neither a child
     * nor named by relation.
     */
    int MUST_PHONE_AGE = 14;

    String MARITAL_STATUS_MARRIED = "married";
    String MARITAL_STATUS_DIVORCED = "divorced";
    /**
     * True only when the member id equals this one fixed id string. getDisplayRelation then
     * returns the member's name instead of a relation label.
     */
    default boolean isAssistant(){
        return "536870969".equals(getMId());
    }

    /**
     * Falls back in order: remarks name, name, nickname, then the localized relation behind the
     * age gate. When every step is empty it returns the last value tried. Example: remarks "",
     * name null, nickname "", age 10 skips the relation step and returns "" from the nickname.
     */
    default String getReallyName(){
        String result = getRemarksName();
        if(!TextUtils.isEmpty(result)){
            return result;
        }

        result = getMName();
        if(!TextUtils.isEmpty(result)){
            return result;
        }

        result = getMNickName();
        if(!TextUtils.isEmpty(result)){
            return result;
        }

        // children up to MUST_PHONE_AGE are not named by their relation
        if(getMAge()==null || getMAge()>MUST_PHONE_AGE){
            // Passes a null member id, so the two-argument overload fills in this member's own
            // age.
            result = getInternationalizingRelation(null, getMRelationship());
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        return result;
    }

    /**
     * The overloads default memId to null and showMySelf to false before reaching the full
     * version.
     */
    default String getMDisplayName(){
        return getMDisplayName(null, false);
    }
    default String getMDisplayName(boolean showMySelf){
        return getMDisplayName(null, showMySelf);
    }
    default String getMDisplayName(String memId){
        return getMDisplayName(memId, false);
    }
    /**
     * Tries, in order: a waiting-for-invite placeholder, the self or me label for the signed-in
     * user, the remarks name, the localized relation, the name, then the nickname. The relation is
     * used only for isOurFamily keys with an unknown age or an age above 14. Unlike getReallyName,
     * the relation here beats the real name. Example: relationship "dad", age null, name "Tom", no
     * remarks gives the dad relation text, not "Tom".
     */
    default String getMDisplayName(String memId, boolean showMySelf){
        String result ;
        if(MEMBER_STATE_WAITING_FOR_INVITE.equals(getMemberState())){
            // Both partner keys collapse into one partner label inside the waiting text. Any other
            // relation is filled in through getDisplayRelation.
            if ("wife".equals(getMRelationship())
                    || "husband".equals(getMRelationship())) {
                result = Global.getString(R.string.waiting_for_invite_member_name, Global.getString(R.string.relation_partener));
            } else {
                result = Global.getString(R.string.waiting_for_invite_member_name, getDisplayRelation());
            }
            return result;
        }

        // The user id is turned into a string by concatenation before comparing. Members with an
        // empty id never match.
        if(!TextUtils.isEmpty(getMId()) && getMId().equals(""+ UserProvider.getUserId())){
            if(showMySelf){
                result = Global.getString(R.string.relation_self);
            }else{
                result = Global.getString(R.string.relation_me);
            }
            return result;
        }

        result = getRemarksName();
        if(!TextUtils.isEmpty(result)){
            return result;
        }

        if(isOurFamily() && (getMAge()==null || getMAge()>MUST_PHONE_AGE)){
            result = getInternationalizingRelation(memId, getMRelationship());
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        result = getMName();
        if(!TextUtils.isEmpty(result)){
            return result;
        }

        result = getMNickName();
        if(!TextUtils.isEmpty(result)){
            return result;
        }

        // Reached only when the nickname is empty, so this returns that empty or null nickname.
        return result;
    }

    default String getInternationalizingRelation(String memID, String relation){
       return getInternationalizingRelation(memID, relation, getMAge());
    }

    /**
     * memID, age and relation go to StringHelper unchanged, and the helper builds the text. The
     * overload above supplies this member's own age.
     */
    default String getInternationalizingRelation(String memID, String relation, Integer age){
        String result;
        result = StringHelper.getMemberInternationalizingRelation(memID, age, relation);
        return result;
    }

    default String getDisplayRelation(){
        return getDisplayRelation(false);
    }
    /**
     * useRemarkName affects only members whose relation is unset. They get the "unset" label when
     * isOurFamily holds and the relative label otherwise. When no localized text exists, the raw
     * relationship key is returned, or "" if it is null.
     */
    default String getDisplayRelation(boolean useRemarkName){
        String result = "";
        if(isAssistant())
            return getMName();

        // Only waiting partners take a shortcut here. Other waiting members go through the normal
        // relation lookup.
        if(MEMBER_STATE_WAITING_FOR_INVITE.equals(getMemberState())){
            if ("wife".equals(getMRelationship())
                    || "husband".equals(getMRelationship())) {
                return Global.getString(R.string.relation_partener);
            }
        }
        if(useRemarkName && isUnsetRelation())
            return Global.getString(isOurFamily()?R.string.unset:R.string.relation_relative);

        result = getInternationalizingRelation(null, getMRelationship());
        if (TextUtils.isEmpty(result)) {
            result = getMRelationship() == null ? "" : getMRelationship();
        }

        return result;
    }

    boolean isUnsetRelation();

    /**
     * can_manage also counts as able to upload. Any other permission value, null included, is
     * neither view-only nor able to upload.
     */
    default boolean isOnlyCanView() { return "can_view".equals(getPermissionTo());}
    default boolean canUpload() { return "can_manage".equals(getPermissionTo()) || "can_upload".equals(getPermissionTo());}
    String getPermissionTo();

    /**
     * Returns false when the new key is empty or equal to the current one. For the keys listed
     * below that may occur once per family, it scans getFamilyMembers and rejects any key already
     * in use. It then stores the key through _setRelationPrivate and sets gender from it. Example:
     * choosing "partner" while the signed-in user's gender is "male" sets "female"; any other user
     * gender, null included, sets "male".
     */
    default boolean setMRelationship(String relationship){
        if(!TextUtils.isEmpty(relationship) && !relationship.equals(getMRelationship())){
            switch (relationship){
                case "grandpa":
                case "grandma":
                case "grandpa_law":
                case "grandma_law":
                case "dad":
                case "mom":
                case "dad_law":
                case "mom_law":
                case "partner":
                case "husband":
                case "wife":{
                    IMember[] members = getFamilyMembers();
                    if(members!=null && members.length>0){
                        IMember member;
                        for (int i = 0; i < members.length; i++) {
                            member = members[i];
                            // A match shows a toast and returns false before anything is stored,
                            // so the member is left unchanged.
                            if(relationship.equals(member.getMRelationship())){
                                THToast.show(R.string.relation_exist);
                                return false;
                            }
                        }
                    }
                }break;
            }

            _setRelationPrivate(relationship);
            if(!TextUtils.isEmpty(relationship)) {
                // Keys in neither gendered group, such as "sibling" or "pet", keep their existing
                // gender.
                switch (relationship) {
                    //male
                    case "grandpa":
                    case "grandpa_law":
                    case "dad":
                    case "dad_law":
                    case "husband":
                    case "brother":
                    case "son":
                    case "son_law":
                    case "grandson":
                    case "grandson_law":
                        setMGender("male");
                        break;
                    //female
                    case "grandma":
                    case "grandma_law":
                    case "mom":
                    case "mom_law":
                    case "wife":
                    case "sister":
                    case "daughter":
                    case "daughter_law":
                    case "granddaughter":
                    case "granddaughter_law":
                        setMGender("female");
                        break;
                    case "partner":
                        setMGender("male".equals(UserProvider.getUser().gender)?"female":"male");
                        break;
                }
            }
            return true;
        }

        return false;
    }
    void _setRelationPrivate(String relation);

    Date getCreatedDate();
    long getAccountCreateTime();

    /**
     * Same as the two-argument form with no load listener.
     */
    default void showMemberAvatar(ImageView imageView){
        showMemberAvatar(imageView, null);
    }
    /**
     * A waiting member gets a static image: male for dad, female for mom, otherwise by gender with
     * male as the default. A member with an avatar URL has it loaded as a circle with the male
     * image as placeholder. Members without an avatar go through relation, then age, then gender.
     */
    default void showMemberAvatar(ImageView imageView, ImageLoaderListener listener){
        if(MEMBER_STATE_WAITING_FOR_INVITE.equals(getMemberState())){
            if("dad".equals(getMRelationship())){
                imageView.setImageResource(R.drawable.avatar_male);
            }else if("mom".equals(getMRelationship())){
                imageView.setImageResource(R.drawable.avatar_female);
            }else{
                if("female".equals(getMGender())){
                    imageView.setImageResource(R.drawable.avatar_female);
                }else{
                    //default male
                    imageView.setImageResource(R.drawable.avatar_male);
                }
            }
        }else {
            if (TextUtils.isEmpty(getMAvatar())) {
                // Gendered relation keys return at once. son, daughter and the grandchild keys are
                // not listed here, so they fall through to the age and gender images below.
                if (!TextUtils.isEmpty(getMRelationship())) {
                    switch (getMRelationship()) {
                        case "grandpa":
                        case "grandpa_law":
                        case "dad":
                        case "dad_law":
                        case "husband":
                        case "son_law":
                        case "brother":
                            imageView.setImageResource(R.drawable.avatar_male);
                            return;
                        case "grandma":
                        case "grandma_law":
                        case "mom":
                        case "mom_law":
                        case "wife":
                        case "daughter_law":
                        case "sister":
                            imageView.setImageResource(R.drawable.avatar_female);
                            return;
                        case "pet":
                            imageView.setImageResource(R.drawable.family_tree_pet_avatar);
                            return;
                        case "partner":
                        case "sibling":
                            // A partner or sibling whose gender is empty or neither "female" nor
                            // "male" gets the female image.
                            if (!TextUtils.isEmpty(getMGender())) {
                                switch (getMGender()) {
                                    case "female":
                                        imageView.setImageResource(R.drawable.avatar_female);
                                        return;
                                    case "male":
                                        imageView.setImageResource(R.drawable.avatar_male);
                                        return;
                                }
                            }
                            imageView.setImageResource(R.drawable.avatar_female);
                            return;
                    }
                }
                // This uses 18, not MUST_PHONE_AGE. Example: a "son" aged 16 with gender "boy"
                // gets the boy image. An unknown age goes to the adult branch.
                if (getMAge() != null && getMAge() < 18) {
                    if (TextUtils.isEmpty(getMGender())) {
                        imageView.setImageResource(R.drawable.family_tree_baby_avatar);
                    } else {
                        switch (getMGender()) {
                            case "female":
                            case "girl":
                                imageView.setImageResource(R.drawable.family_tree_girl_avatar);
                                break;
                            case "male":
                            case "boy":
                                imageView.setImageResource(R.drawable.family_tree_boy_avatar);
                                break;
                            default:
                                imageView.setImageResource(R.drawable.family_tree_baby_avatar);
                                break;
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(getMGender())) {
                        imageView.setImageResource(R.drawable.avatar_male);
                    } else {
                        switch (getMGender()) {
                            case "female":
                            case "girl":
                                imageView.setImageResource(R.drawable.avatar_female);
                                break;
                            default:
                                imageView.setImageResource(R.drawable.avatar_male);
                                break;
                        }
                    }
                }
            } else {
                // The listener is used only on this remote-load path. The static images above
                // never call it.
                ImageLoaderHelper.getInstance().showCircle(getMAvatar(), imageView, R.drawable.avatar_male, listener);
            }
        }
    }

    boolean hasAvatar();
    Integer getMAge();
    String getMAvatar();
    void setMAvatar(String avatar);
    String getMId();
    String getMName();
    void setMName(String name);
    String getMRelationship();
    String getMNickName();
    void setMNickName(String nickName);
    String getRemarksName();
    void setRemarksName(String remarksName);
    Baby getBaby();
    UserEntity getUserEntity();
    boolean isInviteAccepted();
    void setInvitedAccepted(boolean accepted);

    int getTimelineVisibility();
    void setTimelineVisibility(int visibility);
    void setMFamily(boolean family);
    boolean isAdmin();
    String getMPhone();
    void setMPhone(String phone);
    String getPrimePhone();
    String getPhoneOrEmail();
    String getMPhoneCode();
    void setMPhoneCode(String phoneCode);
    List<String> getMultiPhones();
    void setMultiPhones(List<String> phones);
    String getMWebUrl();
    void setMWebUrl(String webUrl);
    String getPermission();
    void setPermission(String permission);
    String getCareUrl();

    /**
     * An active VIP gets the VIP drawable. Otherwise any expiration above 0 shows the expired
     * drawable, and anything else clears all compound drawables.
     */
    default void showVIPDiamond(TextView textView){
        if(isMVIP()){
            ViewHelper.setTextViewDrawable(textView, 0, 0, R.drawable.timeline_member_vip, 0);
        }else if(getMVIPExpiration()>0L){
            ViewHelper.setTextViewDrawable(textView, 0, 0, R.drawable.bb_vip_expired, 0);
        }else{
            ViewHelper.setTextViewDrawable(textView, 0, 0, 0, 0);
        }
    }
    /**
     * Same order as the TextView version, but with no badge the image is cleared and the view is
     * hidden with GONE.
     */
    default void showVIPDiamond(ImageView imageView){
        if(isMVIP()){
            imageView.setImageResource(R.drawable.timeline_member_vip);
            imageView.setVisibility(View.VISIBLE);
        }else if(getMVIPExpiration()>0L){
            imageView.setImageResource(R.drawable.bb_vip_expired);
            imageView.setVisibility(View.VISIBLE);
        }else{
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
        }
    }
    boolean isMVIP();
    long getMVIPExpiration();

    /**
     * An empty background URL removes the view background; any other value is handed to the image
     * loader.
     */
    default void showBG(ImageView imageView){
        if(TextUtils.isEmpty(getMBG())){
            imageView.setBackground(null);
        }else {
            ImageLoaderHelper.getInstance().show(getMBG(), imageView);
        }
    }
    String getMBG();
    void setMBG(String bg);

    String getMGender();
    void setMGender(String gender);
    Long getMBirthday();
    void setMBirthday(Long birthday);
    String getMDisplayBirthdayYYYYMMDD();
    String getMDisplayBirthdayAge();

    Integer getCareValue();
    String getCareInviteRelation();
    String getCareAction();
    String[] getSupportedFeatures();

    void setMemberState(String state);
    String getMemberState();
    void setIMId(String imId);
    String getIMId();
    void setIMAccount(String imAccount);
    String getIMAccount();
    void setMaritalStatus(String status);
    String getMaritalStatus();
    boolean isAdapterSelect();
    void setAdapterSelect(boolean select);
    IMember getClone();

    /**
     * The argument is returned unchanged unless it is "unknown". In that case gender is taken from
     * the relationship key, which covers more keys than setMRelationship, including the elder,
     * younger and in-law parent variants. Unlisted keys leave "unknown", and the self keys copy
     * the signed-in user's gender. Example: with relationship "lover" and a male user,
     * getDefaultGender("unknown") returns "female".
     */
    default String getDefaultGender(String relationship){
        String gender = relationship;
        if("unknown".equals(gender)) {
            if (TextUtils.isEmpty(getMRelationship()))
                return relationship;
            switch (getMRelationship()) {
                //male
                case "grandpa":
                case "grandpa_law":
                case "dad":
                case "dad_law":
                case "dad_law_yuefu":
                case "dad_law_gonggong":
                case "husband":
                case "brother":
                case "elder_brother":
                case "younger_brother":
                case "son":
                case "son_law":
                case "grandson":
                case "grandson_law":
                    gender = "male";
                    break;
                //female
                case "grandma":
                case "grandma_law":
                case "mom":
                case "mom_law":
                case "mom_law_yuemu":
                case "mom_law_popo":
                case "wife":
                // Here "sibling" maps to female, matching the avatar fallback for siblings without
                // a gender.
                case "sibling":
                case "sister":
                case "elder_sister":
                case "younger_sister":
                case "daughter":
                case "daughter_law":
                case "granddaughter":
                case "granddaughter_law":
                    gender = "female";
                    break;
                case "partner":
                case "lover":{
                    if(UserProvider.getUser().isMale()){
                        gender = "female";
                    }else{
                        //male
                        gender = "male";
                    }
                }break;
                case "me":
                case "myself":
                case "self":{
                    gender = UserProvider.getUser().gender;
                }break;
            }
        }
        return gender;
    }

    default String getRelitionWithSB(String memID){
        return getRelitionWithSB(memID, false);
    }
    /**
     * An empty memID means the signed-in user. If that member is loaded, the relation is worded
     * from the viewpoint of that member's age. For another member, the second format also names
     * them, by real name when useRemarksName is set and by display name otherwise. If the lookup
     * fails, the relation uses this member's own age.
     */
    default String getRelitionWithSB(String memID, boolean useRemarksName){
        String result;
        if(TextUtils.isEmpty(memID))
            memID = ""+UserProvider.getUserId();
        IMember mem = MemberProvider.getInstance().getMemberById(memID);
        if(mem!=null){
            if(memID.equals(""+UserProvider.getUserId())){
                result = Global.getString(R.string.my_family_member, getInternationalizingRelation(memID, getMRelationship(), mem.getMAge()));
            }else{
                result = Global.getString(R.string.my_family_member2,
                        useRemarksName?mem.getMName():mem.getMDisplayName(memID),
                        getInternationalizingRelation(memID, getMRelationship(), mem.getMAge()));
            }
        }else{
            result = Global.getString(R.string.my_family_member, getInternationalizingRelation(memID, getMRelationship()));
        }
        return result;
    }

    /**
     * Every path formats add_phone_tips with the relation sentence from getRelitionWithSB for
     * memID.
     */
    default String getDisplayAddTips(String memID){
        String result;
        if(TextUtils.isEmpty(getMRelationship())){
            result = Global.getString(R.string.add_phone_tips, getRelitionWithSB(memID));
        }else{
            switch (getMRelationship()){
                case "dad":
                case "mom":{
                    result = Global.getString(R.string.add_phone_tips, getRelitionWithSB(memID));
                }break;
                default:{
                    result = Global.getString(R.string.add_phone_tips, getRelitionWithSB(memID));
                }
                break;
            }
        }
        return result;
    }

    /**
     * The birthday is epoch milliseconds. An empty relationship or a birthday of 0 always passes.
     * Grandparent keys need more than 28 whole years before now, partner and parent keys more than
     * 14, and other keys always pass. Example: a "dad" born exactly 14 years ago fails, because
     * the test is strictly greater.
     */
    default boolean checkBirthdayLegality(long birthday){
        if(TextUtils.isEmpty(getMRelationship())){
            return true;
        }

        if(birthday==0){
            return true;
        }

        boolean result = true;
        switch (getMRelationship()){
            case "grandparent":
            case "grandma":
            case "grandpa":{
                result = DateHelper.getYears(new Date(), new Date(birthday))>28;
            }break;
            case "partner":
            case "husband":
            case "wife":
            case "parent":
            case "dad":
            case "mom":{
                result = DateHelper.getYears(new Date(), new Date(birthday))>MUST_PHONE_AGE;
            }break;
        }
        return result;
    }

    /**
     * 0:not show
     * 1:both
     * 2:only need add
     */
    default int showMultiBarState(){
        // Partner keys map to 1, pet to 0, and every other non-empty key to 2.
        if(TextUtils.isEmpty(getMRelationship()))
            return 0;

        int result = 0;
        switch (getMRelationship()){
            case "partner":
            case "husband":
            case "wife":{
                result = 1;
            }break;
            case "pet":{
                result = 0;
            }break;
            default:{
                result = 2;
            }
            break;
        }
        return result;
    }

    /**
     * True only for the eight listed keys. Variants such as elder_brother and the in-law keys
     * return false.
     */
    default boolean isDirectShowInputPhoneNoByRegist(){
        String relationship = getMRelationship();
        if(TextUtils.isEmpty(relationship))
            return false;

        switch (relationship){
            case "dad": return true;
            case "mom": return true;
            case "sibling": return true;
            case "partner": return true;
            case "husband": return true;
            case "wife": return true;
            case "brother": return true;
            case "sister": return true;
        }
        return false;
    }

    /**
     * Direct family includes grandparents-in-law, siblings with elder and younger variants,
     * partners, children, grandchildren and pets. It excludes dad_law, mom_law, "child" and
     * "sibling". This set gates relation naming in getMDisplayName and canAddFamilyForChild.
     */
    default boolean isOurFamily(){
        if(TextUtils.isEmpty(getMRelationship()))
            return false;

        boolean result = false;
        switch (getMRelationship()){
            case "grandpa":
            case "grandma":
            case "grandpa_law":
            case "grandma_law":
            case "dad":
            case "mom":
            case "brother":
            case "elder_brother":
            case "younger_brother":
            case "sister":
            case "elder_sister":
            case "younger_sister":
            case "partner":
            case "husband":
            case "wife":
            case "son":
            case "daughter":
            case "grandson":
            case "granddaughter":
            case "pet":
                result = true;
                break;
        }
        return result;
    }

    /**
     * Compares the member id with the signed-in user id turned into a string; a null member id
     * gives false.
     */
    default boolean isMyself(){
        return (""+ UserProvider.getUserId()).equals(getMId());
    }

    default boolean isPartner(){
        return "partner".equals(getMRelationship())
                || "husband".equals(getMRelationship())
                || "wife".equals(getMRelationship());
    }

    /**
     * Case-sensitive: an empty gender gives the neutral pronoun, and any non-empty value other
     * than exact "male" gives the female one.
     */
    default String getTa(){
        String gender = getMGender();
        if(StringUtils.isEmpty(gender)){
            return Global.getString(R.string.cap_ta);
        }
        return Global.getString(gender.equals("male")?R.string.cap_he:R.string.cap_she);
    }

    default boolean isFemale(){
        return getMGender()!=null && "female".equals(getMGender());
    }

    /**
     * Strictly below 14, so age 14 is not a child; an unknown age is never a child.
     */
    default boolean isChild(){
        return getMAge()!=null && getMAge()<MUST_PHONE_AGE;
    }

    /**
     * True for any member under 14, whatever the relationship, or for a pet key in any letter
     * case.
     */
    default boolean isMyChildOrPet(){
        return (getMAge()!=null && getMAge()<MUST_PHONE_AGE) || isPet();
    }

    default boolean canAddFamilyForChild(){
        return isMyChildOrPet() && isOurFamily();
    }

    default boolean isMyChild(){
        return isMyChild(false);
    }
    /**
     * With withSex set, only child, son and daughter return true, whatever the age, and grandchild
     * keys return false. Without it, those keys and the grandchild keys need an age below 14.
     * Example: "grandson" aged 3 gives true without withSex and false with it.
     */
    default boolean isMyChild(boolean withSex){
        if(TextUtils.isEmpty(getMRelationship()))
            return false;

        switch (getMRelationship()){
            case "child":
            case "son":
            case "daughter": {
                if (withSex)
                    return true;
            }break;
            case "grandchild":
            case "grandson":
            case "granddaughter":
                break;
            default:
                return false;
        }

        if(!withSex && getMAge()!=null && getMAge()<MUST_PHONE_AGE)
            return true;
        return false;
    }

    /**
     * Only the five listed keys are checked. They are searched in the direct-line family from
     * MemberProvider, unlike setMRelationship, which uses getFamilyMembers. Any other key returns
     * false.
     */
    default boolean checkRelationExist(String relation){
        boolean needCheckExist = false;
        switch (relation){
            case "partner":{
                needCheckExist = true;
            }break;
            case "husband":{
                needCheckExist = true;
            }break;
            case "wife":{
                needCheckExist = true;
            }break;
            case "dad":{
                needCheckExist = true;
            }break;
            case "mom":{
                needCheckExist = true;
            }break;
        }
        if(needCheckExist){
            Collection<IMember> list = MemberProvider.getInstance().getMyDirectLineFamily();
            if(list!=null){
                for(IMember m : list){
                    if(relation.equals(m.getMRelationship())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first direct-line member holding the key, for any key, or null when none matches
     * or the list is null.
     */
    default IMember getExistRelation(String relation){
        Collection<IMember> list = MemberProvider.getInstance().getMyDirectLineFamily();
        if(list!=null){
            for(IMember m : list){
                if(relation.equals(m.getMRelationship())){
                    return m;
                }
            }
        }
        return null;
    }

    default String getPronoun(){
        return getPronoun(false);
    }
    /**
     * An explicit gender wins and is compared ignoring case. Next comes the relationship key, with
     * an empty key defaulting to male. Pets and unlisted keys get the neuter strings. small
     * selects the cap_his, cap_her or sbs string instead of cap_he, cap_she or cap_it.
     */
    default String getPronoun(boolean small){
        if("male".equalsIgnoreCase(getMGender())){
            return Global.getString(small?R.string.cap_his:R.string.cap_he);
        }
        if("female".equalsIgnoreCase(getMGender())){
            return Global.getString(small?R.string.cap_her:R.string.cap_she);
        }

        if(TextUtils.isEmpty(getMRelationship())){
            return Global.getString(small?R.string.cap_his:R.string.cap_he);
        }
        String result;
        switch (getMRelationship()){
            case "grandpa":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "grandma":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "grandpa_law":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "grandma_law":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "dad":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "mom":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "dad_law":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "mom_law":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "dad_law_yuefu":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "dad_law_gonggong":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "mom_law_yuemu":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "mom_law_popo":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "brother":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "sister":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "husband":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "wife":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "son":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "son_law":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "daughter":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "daughter_law":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "granddaughter":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "grandson":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "grandson_law":{
                result = Global.getString(small?R.string.cap_his:R.string.cap_he);
            }break;
            case "granddaughter_law":{
                result = Global.getString(small?R.string.cap_her:R.string.cap_she);
            }break;
            case "pet":{
                result = Global.getString(small?R.string.sbs:R.string.cap_it);
            }break;
            default:{
                result = Global.getString(small?R.string.sbs:R.string.cap_it);
            }break;
        }
        return result;
    }

    void setToAdopted();
    boolean isAdopted();
    boolean isServerBaby();
    void setBaby(Baby baby);

    default boolean isRelativeRelation(){
        // Relative classification is delegated to RelationProvider with the raw relationship key,
        // which may be null.
        return RelationProvider.getInstance().isRelativeRelation(getMRelationship());
    }

    IMember[] getGrandpa();
    IMember[] getGrandma();
    IMember[] getFather();
    IMember[] getMother();
    IMember[] getPartner();
    IMember[] getChildren();
    IMember[] getPets();
    IMember[] getGrandchild();
    IMember[] getSiblings();
    IMember[] getFamilyMembers();

    long getBabyId();

    /**
     * Same name fallback as getReallyName, but ends with the phone number instead of the relation.
     */
    default String getMDisplaySpecial(){
        String result = getRemarksName();
        if(!TextUtils.isEmpty(result)){
            return result;
        }

        result = getMName();
        if(!TextUtils.isEmpty(result)){
            return result;
        }

        result = getMNickName();
        if(!TextUtils.isEmpty(result)){
            return result;
        }

        // only the last four digits of the phone number
        String phone = getMPhone();
        // Example: "13812345678" gives "5678", and "123" is returned whole. An empty or null phone
        // is returned as it is.
        return !TextUtils.isEmpty(phone) ? phone.substring(phone.length() > 4 ? phone.length() - 4 : 0) : phone;
    }

    /**
     * Only son, daughter and child aged 7 or more; an unknown age gives false.
     */
    default boolean isOlderChild(){
        return ("son".equals(getMRelationship()) || "daughter".equals(getMRelationship())
                || "child".equals(getMRelationship())) && getMAge()!=null && getMAge()>6;
    }

    default boolean isPet(){
        return "pet".equalsIgnoreCase(getMRelationship());
    }

    /**
     * can_manage returns the manager label directly. The other four levels fill their own template
     * with the "mine" word, or the child word when isApostrophes is set. Only can_view adds "'s",
     * and only in English with isApostrophes. Example: "can_view", isApostrophes true, English
     * fills the template with the child word plus "'s".
     */
    default String getPermissionDesc(boolean isApostrophes){
        String desc = null;
        StringBuilder stringBuilder=new StringBuilder();
        if(!TextUtils.isEmpty(getPermission())){
            switch(getPermission()){
                case "can_manage":{
                    return Global.getString(R.string.role_manager_str);
                }
                case "can_upload":{
                    desc = Global.getString(R.string.setting_permission_album_sub_desc_1, Global.getString(!isApostrophes? R.string.mine: R.string.relation_child));
                }break;
                case "can_view":{
                    desc = Global.getString(R.string.setting_permission_album_sub_desc_2, Global.getString(!isApostrophes? R.string.mine: R.string.relation_child) + (Global.isEnglish()&&isApostrophes?"'s":""));
                }break;
                case "can_view_latest":{
                    desc = Global.getString(R.string.setting_permission_album_sub_desc_3, Global.getString(!isApostrophes? R.string.mine: R.string.relation_child));
                }break;
                case "cannot_view":{
                    desc = Global.getString(R.string.setting_permission_album_sub_desc_4, Global.getString(!isApostrophes? R.string.mine: R.string.relation_child));
                }break;
            }
        }

        // An empty or unrecognized permission leaves desc null, so the method returns "" rather
        // than null.
        if(!TextUtils.isEmpty(desc)){
            stringBuilder.append(desc);
        }

        return stringBuilder.toString();
    }

    List<NMoment> getTimehutMemory();
}
