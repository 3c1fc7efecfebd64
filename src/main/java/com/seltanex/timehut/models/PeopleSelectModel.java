/*
 * Represents one entry in a people picker, built on UserForInvition. A pinyin spelling and an
 * index letter are derived from the display name so the list can be grouped alphabetically. A
 * factory method turns phone contacts into entries.
 */
package com.seltanex.timehut.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.tools.ChinesePinYinMap;

public class PeopleSelectModel extends UserForInvition {
    public boolean isChecked;
    public long photoId;
    public String list_name;
    public String list_type;
    public boolean isOnlyShareBaby;
    public boolean family;

    public String pinyin;
    public String letter = "";

    public PeopleSelectModel(String display_name, String userEmail, long photoId) {
        this.display_name = display_name;
        setAvatarId(photoId);
        setEmail(userEmail);
        initPinyin();
    }

    public long getId() {
        return id;
    }

    /**
     * Recomputes pinyin so that letter stays in step with the new name.
     */
    public void setName(String display_name) {
        this.display_name = display_name;

        initPinyin();
    }

    public void setListName(String list_name) {
        this.list_name = list_name;
    }

    public String getListName() {
        return list_name;
    }

    public String getListType() {
        return list_type;
    }

    public void setlistType(String list_type) {
        this.list_type = list_type;
    }

    public void setAvatar(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    //头像id
    public void setAvatarId(long photoId) {
        this.photoId = photoId;
    }

    public long getAvatarId() {
        return photoId;
    }

    public String getLetter() {
        return letter;
    }

    /**
     * letter is the first character of the pinyin when that character is an ASCII letter, kept in
     * its original case; otherwise it is "#". For example, "zhang" gives "z", and "123" or an
     * empty name gives "#".
     */
    public void initPinyin() {
        pinyin = ChinesePinYinMap.getFullPinyin(getName());
        if (!TextUtils.isEmpty(pinyin)) {
            char first = pinyin.charAt(0);
            if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
                this.letter = "" + pinyin.charAt(0);
            } else {
                this.letter = "#";
            }
        } else {
            this.letter = "#";
        }
    }

    @Override
    public String getName() {
        // Returns "" instead of null, so initPinyin and callers never receive null.
        if (TextUtils.isEmpty(display_name)) {
            return "";
        }
        return display_name;
    }

    @Override
    public String getEmail() {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The contact's user number is passed in the email slot. An entry that raises OutOfMemoryError
     * is skipped, so the result may be shorter than the input. A null or empty list gives an empty
     * result.
     */
    public static ArrayList<PeopleSelectModel> getArrayListPeopleAllFromObject(List<ContactInfo> contactInfoList) {
        ArrayList<PeopleSelectModel> temp = new ArrayList<>();
        if (contactInfoList != null && contactInfoList.size() > 0) {
            for (int i = 0; i < contactInfoList.size(); i++) {
                try {
                    ContactInfo contactInfo = contactInfoList.get(i);
                    temp.add(new PeopleSelectModel(contactInfo.getContactName(), contactInfo.getUserNumber(), contactInfo.getPhoto()));
                } catch (OutOfMemoryError e) {
                }
            }
        }
        return temp;
    }
}
