package com.seltanex.timehut.repository.server.model;

import java.util.List;

/**
 * The gifts offered for sharing the app.
 */
public class ShareGiftListModel {
    public List<ShareGift> list;

    public static class ShareGift {
        public String title;
        public String description;
        public String icon;
    }
}
