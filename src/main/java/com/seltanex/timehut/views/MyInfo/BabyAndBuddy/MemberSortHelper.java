package com.seltanex.timehut.views.MyInfo.BabyAndBuddy;

import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts family members in the order the user gave them in the chat list; members not in that
 * order keep their place after the ordered ones.
 */
public class MemberSortHelper {

    public static void reOrder(List<IMember> members) {
        if (members == null || members.size() < 2)
            return;
        List<String> order = MemberProvider.getInstance().getServerChatSort();
        if (order == null || order.isEmpty())
            return;
        // A stable sort, so the unordered members keep their relative order.
        Collections.sort(members, new Comparator<IMember>() {
            @Override
            public int compare(IMember a, IMember b) {
                return Integer.compare(rank(order, a), rank(order, b));
            }
        });
    }

    private static int rank(List<String> order, IMember member) {
        int i = order.indexOf(member.getMId());
        return i >= 0 ? i : Integer.MAX_VALUE;
    }
}
