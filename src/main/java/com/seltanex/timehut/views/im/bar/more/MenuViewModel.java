package com.seltanex.timehut.views.im.bar.more;

/**
 * One entry of the chat's "more" menu: what it does (type), its icon and its label.
 */
public class MenuViewModel {
    public String type;
    public int iconRes;
    public int titleRes;

    public MenuViewModel(String type, int iconRes, int titleRes) {
        this.type = type;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
