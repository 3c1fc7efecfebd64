package com.seltanex.timehut.views.album.singleDetail.singleDetailFragment;

/**
 * One entry of a moment's menu: an id the caller switches on, an icon (or, in text-only sheets, the
 * label's string resource), an optional remote icon and the label shown.
 */
public class MenuItem {
    public int id;
    public int resId;
    public String iconUrl;
    public String item;

    public MenuItem(int id, int resId, String item) {
        this.id = id;
        this.resId = resId;
        this.item = item;
    }

    public MenuItem(int id, String item) {
        this.id = id;
        this.item = item;
    }
}
