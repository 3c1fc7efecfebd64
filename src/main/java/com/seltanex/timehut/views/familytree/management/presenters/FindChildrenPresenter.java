/*
 * Searches the server for a trimmed ID and hands the view the first result, or null when nothing
 * matched; a failed search goes to the view's empty state with the error code and message.
 * sendInvite sends one join request per baby id and merges all the replies into a single view
 * update and a single callback call. A reply counter and the last error live in one-element arrays
 * that every reply callback shares. The constructor hands itself to the view through setPresenter,
 * so the view can start a search.
 */
package com.seltanex.timehut.views.familytree.management.presenters;

import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.management.beans.FindChildrenServerBean;
import com.seltanex.timehut.views.familytree.management.contract.FindChildrenContract;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;
import com.seltanex.timehut.views.familytree.model.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches an ID and asks to join the family of what was found.
 */
public class FindChildrenPresenter {
    private final FindChildrenContract.IView mView;

    /**
     * view must not be null, since it is both stored and told of this presenter at once.
     */
    public FindChildrenPresenter(FindChildrenContract.IView view) {
        mView = view;
        view.setPresenter(this);
    }

    public void search(String id) {
        // trim() drops surrounding spaces from a pasted ID; a null id throws NullPointerException
        // here.
        BabyServerFactory.familySearch(id.trim(), new THDataCallback<List<FindChildrenServerBean>>() {
            @Override
            public void dataLoadSuccess(int code, List<FindChildrenServerBean> list) {
                // A null list and an empty list both reach the view as null; any results after the
                // first are dropped.
                mView.onSearchCallback(list == null || list.isEmpty() ? null : list.get(0));
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // When the server sends no error object, the view gets the code with a null
                // message.
                mView.showEmptyView(code, error != null ? error.error : null);
            }
        });
    }

    /**
     * Asks to join the family of each selected child, or of the account found when none is
     * selected. callback hears once, after every request answered: success only if all did.
     */
    public void sendInvite(FindChildrenServerBean bean, THDataCallback callback) {
        List<Long> babyIds = new ArrayList<>();
        // With nothing selected, the request goes to the found account's own baby id, so babyIds
        // holds exactly one id in this branch.
        if (bean.l_SelectedBabies == null || bean.l_SelectedBabies.isEmpty()) {
            babyIds.add(bean.getOwner().getBabyId());
        } else {
            // Children are matched by member id (getMId) against the selection, but the request
            // uses each match's baby id; if no selected id matches a child, babyIds stays empty,
            // no request is sent and neither the view nor callback hears anything.
            for (UserEntity child : bean.getChildren()) {
                if (bean.l_SelectedBabies.contains(child.getMId()))
                    babyIds.add(child.getBabyId());
            }
        }
        // One-element arrays let the anonymous callbacks change shared values; the counter starts
        // at the number of requests, so with three ids only the third reply brings it to zero.
        final int[] left = {babyIds.size()};
        // Holds the most recent failure; a later error replaces an earlier one.
        final ServerError[] failed = {null};
        for (long babyId : babyIds) {
            // Every request carries the current user's id as text, the same l_isFamily flag and
            // null for both middle arguments.
            FamilyServerFactory.request2BabyFamily(UserProvider.getUserId() + "", String.valueOf(babyId), null, null, bean.l_isFamily, new THDataCallback<MemberInvitationBean>() {
                @Override
                public void dataLoadSuccess(int code, MemberInvitationBean invitation) {
                    done(code, null);
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {
                    done(code, error);
                }

                private void done(int code, ServerError error) {
                    if (error != null)
                        failed[0] = error;
                    // Replies before the last one return here, so the view and callback hear
                    // exactly once.
                    if (--left[0] > 0)
                        return;
                    // The view learns the result before callback does; callback gets the code of
                    // the last reply, even if another reply failed.
                    mView.onSendInviteResult(failed[0] == null);
                    if (failed[0] == null)
                        callback.dataLoadSuccess(code, null);
                    else
                        callback.dataLoadFail(code, failed[0]);
                }
            });
        }
    }
}
