package com.seltanex.timehut.views.pig2019.chat.model;

import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.pig2019.chat.helper.ChatPhoneAnimatorHelper;

/**
 * One row of the family chat list: a member and whether its phone panel is open.
 */
public class Pig2019ChatVM {
    public IMember member;
    public ChatPhoneAnimatorHelper.PhoneUIMode mode = ChatPhoneAnimatorHelper.PhoneUIMode.Close;

    public Pig2019ChatVM(IMember member) {
        this.member = member;
    }
}
