/*
 * Keeps a per-user count of pending invitations in the shared preferences exposed by
 * Pig2019InviteMsgHelper, and holds in memory the last invitation bean fetched by request4AI. The
 * count key is "invite_count" followed by the current user id, so each signed-in user has a
 * separate count. Every change goes through setCount, which also calls refresh on
 * Pig2019InviteMsgHelper. Callers reach the single instance through getInstance.
 */
package com.seltanex.timehut.views.familytree.invite;

import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;

public class InviteRedPointHelper {
    private InviteRedPointHelper() {}

    public static InviteRedPointHelper getInstance() {
        return SingleTon.instance;
    }

    public boolean hasInvite() {
        return getCount() > 0;
    }

    /**
     * apply writes asynchronously but updates the in-memory preferences at once, so a getCount
     * right after returns num.
     */
    public void setCount(int num){
        Pig2019InviteMsgHelper.getInstance().getSP().edit().putInt("invite_count"+ UserProvider.getUserId(),num).apply();
        Pig2019InviteMsgHelper.getInstance().refresh();
    }


    /**
     * Stays null until a request succeeds; a later failed request leaves the earlier bean in
     * place.
     */
    private InvitationForFamiHouse bean4AI;
    public void request4AI() {
        FamilyServerFactory.getInvitations4AI(new THDataCallback<InvitationForFamiHouse>() {
            @Override
            public void dataLoadSuccess(int tag, InvitationForFamiHouse bean) {
                bean4AI = bean;
            }

            @Override
            public void dataLoadFail(int tag, ServerError error) {

            }
        });
    }

    public InvitationForFamiHouse getBean4AI() {
        return bean4AI;
    }

    public int getCount(){
        // A user with no stored count reads as 0.
        return Pig2019InviteMsgHelper.getInstance().getSP().getInt("invite_count"+ UserProvider.getUserId(),0);
    }

    public void reduce() {
        reduce(1);
    }

    /**
     * Clamps at zero: with a stored 3, reduce(2) stores 1, while reduce(3) or reduce(5) store 0.
     */
    public void reduce(int count){
        int number = getCount();
        if(number > count)
            setCount(number - count);
        else
            setCount(0);
    }

    public void clear() {
        setCount(0);
    }


    /**
     * The instance is built when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class SingleTon {
        public static InviteRedPointHelper instance = new InviteRedPointHelper();
    }
}
