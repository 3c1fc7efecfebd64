package com.seltanex.timehut.views.letter.consignee.event;

import com.seltanex.timehut.models.IMember;

import java.util.List;

/**
 * The recipients of a letter were chosen.
 */
public class ConsigneeChoseEvent {
    public List<IMember> members;

    public ConsigneeChoseEvent(List<IMember> members) {
        this.members = members;
    }
}
