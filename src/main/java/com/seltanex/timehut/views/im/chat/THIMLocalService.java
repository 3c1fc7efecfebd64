package com.seltanex.timehut.views.im.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the family chat service, an outside host that can't be reached here. It runs in
 * the app's process: accounts connect with a listener, a message sent is kept in the history of
 * its two accounts and handed to the listener of its receiver, or, while the receiver is not
 * connected, when it connects next.
 */
public class THIMLocalService {
    public interface Listener {
        void onMessage(Message message);
    }

    public static class Message {
        public final String from;
        public final String to;
        /** The text; of a sticker, its name; null for an image. */
        public final String text;
        /** The picture of a sticker (its url) or an image (its file); null for text. */
        public final String image;
        public final long time;

        public Message(String from, String to, String text, String image, long time) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.image = image;
            this.time = time;
        }
    }

    private static final THIMLocalService INSTANCE = new THIMLocalService();

    private final Map<String, Listener> connected = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    /** Messages to accounts that were not connected when they came. */
    private final List<Message> offline = new ArrayList<>();

    public static THIMLocalService getInstance() {
        return INSTANCE;
    }

    public void connect(String account, Listener listener) {
        List<Message> waiting = new ArrayList<>();
        synchronized (this) {
            connected.put(account, listener);
            for (Message m : new ArrayList<>(offline)) {
                if (m.to.equals(account) && offline.remove(m))
                    waiting.add(m);
            }
        }
        for (Message m : waiting)
            listener.onMessage(m);
    }

    public synchronized void disconnect(String account) {
        connected.remove(account);
    }

    public synchronized boolean isConnected(String account) {
        return connected.containsKey(account);
    }

    public void send(Message message) {
        Listener receiver;
        synchronized (this) {
            messages.add(message);
            receiver = connected.get(message.to);
            if (receiver == null)
                offline.add(message);
        }
        if (receiver != null)
            receiver.onMessage(message);
    }

    public synchronized List<Message> history(String account, String other) {
        List<Message> result = new ArrayList<>();
        for (Message m : messages) {
            if ((m.from.equals(account) && m.to.equals(other)) || (m.from.equals(other) && m.to.equals(account)))
                result.add(m);
        }
        return result;
    }
}
