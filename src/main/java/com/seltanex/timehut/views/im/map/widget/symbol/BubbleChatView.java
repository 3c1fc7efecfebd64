/*
 * Draws an earlier chat location as a white rounded label with the sender's name and the send time
 * as month-day hour:minute. The label is turned into a marker bitmap as soon as setData runs.
 */
package com.seltanex.timehut.views.im.map.widget.symbol;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.views.im.map.model.ChatLocation;

/**
 * An earlier chat location as a small bubble: who sent it and when.
 */
public class BubbleChatView extends SymbolView {
    private final TextView tvInfo;

    public BubbleChatView(Context context) {
        super(context);
        tvInfo = new TextView(context);
        tvInfo.setTextColor(Color.DKGRAY);
        tvInfo.setTextSize(12);
        int pad = DeviceUtils.dpToPx(6);
        tvInfo.setPadding(pad * 2, pad, pad * 2, pad);
        tvInfo.setBackground(round(Color.WHITE, pad * 2));
        addView(tvInfo);
    }

    public void setData(ChatLocation location) {
        // Without a member the name is empty, so the text starts with a space before the date.
        String name = location.member != null ? location.member.getMDisplayName() : "";
        tvInfo.setText(name + " " + DateFormat.format("MM-dd HH:mm", location.time));
        ready();
    }
}
