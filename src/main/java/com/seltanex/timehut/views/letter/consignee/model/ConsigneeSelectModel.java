package com.seltanex.timehut.views.letter.consignee.model;

import com.seltanex.timehut.models.IMember;

/**
 * One member offered as a letter recipient.
 */
public class ConsigneeSelectModel {
    public IMember member;

    public ConsigneeSelectModel(IMember member) {
        this.member = member;
    }
}
