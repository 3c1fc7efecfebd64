/*
 * Holds one chat location as a map symbol and draws it as either an avatar bubble or a chat
 * bubble, each view built on first use with the stored context. setContext and init must come
 * before setShowCover, since the lazily built views need the context and receive chatLocation;
 * whichever view becomes ready passes its bitmap to the subclass through setMarkerIcon.
 */
package com.seltanex.timehut.views.im.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanex.timehut.views.im.map.model.ChatLocation;
import com.seltanex.timehut.views.im.map.widget.symbol.BubbleAvatarView;
import com.seltanex.timehut.views.im.map.widget.symbol.BubbleChatView;

public abstract class THChatMarker extends THMapSymbol {
    static final String KEY = "chat_marker";

    protected ChatLocation chatLocation;

    private BubbleChatView bcv;
    private BubbleAvatarView acv;
    private boolean showCover;
    private Context context;

    /**
     * The centre prefers the precomputed offset; without one it wraps location.cl.
     */
    void init(ChatLocation location) {
        if (location.offset == null) {
            center = new THLatLng(location.cl);
        } else {
            center = location.offset;
        }

        chatLocation = location;
    }

    void setContext(Context context) {
        this.context = context;
    }

    boolean getShowCover() {
        return showCover;
    }

    /**
     * Only the view for the chosen mode gets the data; the other view, if built earlier, keeps
     * whatever it showed before.
     */
    void setShowCover(boolean showCover) {
        if (showCover) {
            getAcv().setData(chatLocation);
        } else {
            getBcv().setData(chatLocation);
        }
        this.showCover = showCover;
    }

    private BubbleChatView getBcv() {
        if (bcv == null) {
            bcv = new BubbleChatView(context);
            bcv.setOnReadyListener(this::setMarkerIcon);
        }
        return bcv;
    }

    private BubbleAvatarView getAcv() {
        if (acv == null) {
            acv = new BubbleAvatarView(context);
            acv.setOnReadyListener(this::setMarkerIcon);
        }
        return acv;
    }

    protected abstract void setMarkerIcon(Bitmap bitmap);
}
