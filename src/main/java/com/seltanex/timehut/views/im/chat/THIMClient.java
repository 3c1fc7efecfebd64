package com.seltanex.timehut.views.im.chat;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.im.event.MsgReceivedEvent;
import com.seltanex.timehut.views.im.event.MsgSendingEvent;
import com.seltanex.timehut.views.im.event.UnreadChangedEvent;
import com.seltanex.timehut.views.pig2019.events.RefreshMainBadgeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's client of the family chat service. It signs the user in to the service, keeps which
 * conversation is on screen (those messages count as read and raise no notification) and the
 * unread counts of the others, and sends and receives messages. The chat service itself is an
 * outside host; here it is THIMLocalService.
 */
public class THIMClient {
    /** Chat notifications are shown only while true. */
    public static boolean enableNotify = true;
    /** Id of the notification that tells of new chat messages. */
    public static final int NOTIFY_ID = 3001;

    private static Context appContext;
    private static String account;
    private static String chattingSessionId;
    private static boolean chattingAll;
    /** Unread counts by receiving account and sender (key()): accounts signed in before keep theirs. */
    private static final Map<String, Integer> unread = new HashMap<>();

    public static void initOnMultiProcess(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void initOnMainProcess(Context context) {
        appContext = context.getApplicationContext();
        if (THNetworkHelper.isLogin())
            login();
    }

    /** Signs the signed-in user in to the chat service under their chat account. */
    public static synchronized void login() {
        if (!UserProvider.hasUser())
            return;
        String name = UserProvider.getUser().im_username;
        String next = name != null ? name : String.valueOf(UserProvider.getUserId());
        // Another account signs in: the previous one is signed out first, with its unread counts.
        if (!next.equals(account))
            logout();
        account = next;
        THIMLocalService.getInstance().connect(account, THIMClient::onReceived);
        EventBus.getDefault().post(new RefreshMainBadgeEvent());
    }

    public static synchronized boolean isLogin() {
        return account != null && THIMLocalService.getInstance().isConnected(account);
    }

    /** Signs in again when the session was lost while the app was away. */
    public static void resumeCheckLogin() {
        if (!isLogin())
            login();
    }

    public static synchronized void logout() {
        if (account != null)
            THIMLocalService.getInstance().disconnect(account);
        account = null;
        unread.clear();
    }

    /** The chat list is on screen: no conversation notifies. */
    public static synchronized void setChattingAll() {
        chattingAll = true;
        chattingSessionId = null;
    }

    /** The conversation with sessionId is on screen; null for none. */
    public static synchronized void setChatting(String sessionId) {
        chattingAll = false;
        chattingSessionId = sessionId;
        if (sessionId != null && unread.remove(key(account, sessionId)) != null) {
            EventBus.getDefault().post(new RefreshMainBadgeEvent());
            EventBus.getDefault().post(new UnreadChangedEvent());
        }
    }

    public static void clearNotify() {
        if (appContext != null)
            NotificationManagerCompat.from(appContext).cancel(NOTIFY_ID);
    }

    public static synchronized int getUnreadCount(String sessionId) {
        Integer count = unread.get(key(account, sessionId));
        return count != null ? count : 0;
    }

    public static synchronized int getUnreadCountSum() {
        int sum = 0;
        for (Map.Entry<String, Integer> e : unread.entrySet())
            if (e.getKey().startsWith(key(account, "")))
                sum += e.getValue();
        return sum;
    }

    private static String key(String account, String sessionId) {
        return account + "\n" + sessionId;
    }

    /** Sends text to the member whose chat account is sessionId; false when not signed in. */
    public static boolean sendText(String sessionId, String text) {
        return send(sessionId, text, null);
    }

    /** Sends a sticker: its name as the text, its picture's url as the image. */
    public static boolean sendExpression(String sessionId, String name, String url) {
        return send(sessionId, name, url);
    }

    /** Sends the image file at path. */
    public static boolean sendImage(String sessionId, String path) {
        return send(sessionId, null, path);
    }

    private static boolean send(String sessionId, String text, String image) {
        String from;
        synchronized (THIMClient.class) {
            from = account;
        }
        if (from == null)
            return false;
        THIMLocalService.getInstance().send(new THIMLocalService.Message(from, sessionId, text, image, System.currentTimeMillis()));
        EventBus.getDefault().post(new MsgSendingEvent(sessionId));
        // The chat list shows the conversation's latest message.
        EventBus.getDefault().post(new UnreadChangedEvent());
        return true;
    }

    /** The messages between the user and sessionId, oldest first. */
    public static List<THIMLocalService.Message> getMessages(String sessionId) {
        String me;
        synchronized (THIMClient.class) {
            me = account;
        }
        return me == null ? new ArrayList<>() : THIMLocalService.getInstance().history(me, sessionId);
    }

    private static void onReceived(THIMLocalService.Message message) {
        boolean counted;
        synchronized (THIMClient.class) {
            // A message to another account signed in here before is that account's unread.
            boolean mine = message.to.equals(account);
            counted = !mine || !chattingAll && !message.from.equals(chattingSessionId);
            if (counted) {
                Integer count = unread.get(key(message.to, message.from));
                unread.put(key(message.to, message.from), count != null ? count + 1 : 1);
            }
            counted &= mine;
        }
        if (counted)
            EventBus.getDefault().post(new RefreshMainBadgeEvent());
        EventBus.getDefault().post(new MsgReceivedEvent(message.from));
        // The chat list and an open chat show the new message.
        EventBus.getDefault().post(new UnreadChangedEvent());
    }
}
