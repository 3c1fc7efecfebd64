package com.seltanex.timehut.views.pig2019;

import static com.seltanex.timehut.views.auth.AuthTestSupport.accounts;
import static com.seltanex.timehut.views.auth.AuthTestSupport.unique;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;

import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.AuthUserModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.invite.model.PostInvitationBean;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.ResponseBody;

/**
 * What the home screen tests share: an account on the stand-in server, signed in through the app
 * as the sign-in screens do, and children added to its family the way the app adds them.
 */
public final class HomeTestSupport {
    public static final String PASSWORD = "secret12";

    private HomeTestSupport() {
    }

    /** An account with a name and a password, made ten days ago. */
    public static Accounts.User newUser() {
        Accounts.User u = accounts().create();
        u.name = "Ann " + u.id;
        u.email = "ann" + unique() + "@example.com";
        u.password = PASSWORD;
        u.createdAt = new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
        return u;
    }

    /** Signs the user in with email and password; returns once the app holds the session and the family. */
    public static void signIn(Accounts.User u) {
        AtomicReference<Object> result = new AtomicReference<>();
        UserServerFactory.login(u.email, null, PASSWORD, null, null, null, new THDataCallback<AuthUserModel>() {
            @Override
            public void dataLoadSuccess(int code, AuthUserModel data) {
                result.set(data);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                result.set(error);
            }
        });
        waitUntil("the sign-in", () -> result.get() != null);
        waitUntil("the session", () -> THNetworkHelper.isLogin() && UserProvider.hasUser() && UserProvider.getUserId() == u.id);
        refreshFamily();
    }

    /** Reads the family from the server into the app, as the app does after signing in. */
    public static void refreshFamily() {
        AtomicReference<Boolean> done = new AtomicReference<>();
        MemberProvider.getInstance().refreshFromServer("test", new com.seltanex.timehut.base.DataCallback<Object>() {
            @Override
            public void dataLoadSuccess(Object obj, Object... args) {
                done.set(true);
            }

            @Override
            public void dataLoadFail(Object... args) {
                done.set(false);
            }
        });
        waitUntil("the family", () -> done.get() != null);
    }

    /** Adds a child to the signed-in user's family through the app; returns the new member. */
    public static IMember addChild(String name, String relation, String birthday) {
        UserEntity entity = new UserEntity();
        entity.name = name;
        entity.birthday = birthday;
        IMember child = MemberProvider.createMemberByRelation(entity, null, relation);
        // The app names a new member by its remarks name, as MemberAddActivity does.
        child.setRemarksName(name);
        AtomicReference<UserRelation> created = new AtomicReference<>();
        FamilyServerFactory.create(String.valueOf(UserProvider.getUserId()), child, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int code, UserRelation data) {
                created.set(data);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                throw new AssertionError("adding " + name + " failed: " + error);
            }
        });
        waitUntil("the new child", () -> created.get() != null);
        refreshFamily();
        return MemberProvider.getInstance().getMemberById(created.get().getMId());
    }

    /**
     * A man with an account of his own joins the user's family as the user's dad: the user invites
     * his account, he accepts in his app; then the user is signed in again. Returns the dad.
     */
    public static Accounts.User dadJoins(Accounts.User me) {
        Accounts.User dad = newUser();
        dad.name = "Dad " + dad.id;
        dad.gender = "male";
        signIn(me);
        PostInvitationBean invitation = new PostInvitationBean();
        invitation.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        invitation.family_invitation.invitee_id = String.valueOf(dad.id);
        MemberInvitationBean sent = await("the invitation", cb -> FamilyServerFactory.invite(invitation, cb));
        signIn(dad);
        HomeTestSupport.<ResponseBody>await("the answer", cb -> FamilyServerFactory.replyFollowRequestNew(sent.id, "son", null, "accepted", cb));
        signIn(me);
        return dad;
    }

    /** Runs a server call of the app and returns its answer; fails when the server refuses. */
    private static <T> T await(String what, Consumer<THDataCallback<T>> call) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        call.accept(new THDataCallback<T>() {
            @Override
            public void dataLoadSuccess(int code, T data) {
                result.set(new Object[]{data});
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                throw new AssertionError(what + " failed: " + error);
            }
        });
        waitUntil(what, () -> result.get() != null);
        @SuppressWarnings("unchecked")
        T data = (T) result.get()[0];
        return data;
    }
}
