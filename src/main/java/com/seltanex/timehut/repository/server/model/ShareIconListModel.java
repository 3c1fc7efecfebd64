/*
 * Cached share icon settings together with the time they were fetched. Each getter reads only the
 * first list entry and returns null when the list is null or empty. isSpecial uses those getters
 * to decide whether a platform has a non-empty custom icon for the requested image size.
 */
package com.seltanex.timehut.repository.server.model;

import android.text.TextUtils;

import java.util.List;

public class ShareIconListModel {
    public long lastUpdateTime;
    public List<ShareIconModel> list;

    public boolean canUpdate() {
        // 3600 * 1000 * 6 is 21,600,000 ms, or six hours. A lastUpdateTime of 0 always passes, so
        // a model that was never stamped counts as due.
        return (System.currentTimeMillis() - lastUpdateTime) > (3600 * 1000 * 6);
    }

    public String getSmallCircleIcon() {
        if (list != null && list.size() > 0) {
            return list.get(0).smallCircleIcon;
        }

        return null;
    }

    public String getLargeWeChatIcon() {
        if (list != null && list.size() > 0) {
            return list.get(0).largeGroupIcon;
        }

        return null;
    }

    public String getLargeCircleIcon() {
        if (list != null && list.size() > 0) {
            return list.get(0).largeCircleIcon;
        }

        return null;
    }

    public String getTitle() {
        if (list != null && list.size() > 0) {
            return list.get(0).title;
        }

        return null;
    }

    public String getContent() {
        if (list != null && list.size() > 0) {
            return list.get(0).description;
        }

        return null;
    }

    public String getLargeCircleTheme() {
        if (list != null && list.size() > 0) {
            return list.get(0).large_circle_theme;
        }

        return null;
    }

    public String getLargeGroupTheme() {
        if (list != null && list.size() > 0) {
            return list.get(0).large_group_theme;
        }

        return null;
    }

    public String getSmallCircleTheme() {
        if (list != null && list.size() > 0) {
            return list.get(0).small_circle_theme;
        }

        return null;
    }

    /**
     * Only two platform keys are checked, both ignoring case, and any other platform returns
     * false. The first key counts only for large images and uses largeGroupIcon, so small images
     * are never special there. The second key picks the large or small circle icon by size.
     */
    public boolean isSpecial(String platform, boolean isLargeImage) {
        boolean isSpecial = false;
        if ("weixin".equalsIgnoreCase(platform)) {
            if (isLargeImage)
                isSpecial = !TextUtils.isEmpty(getLargeWeChatIcon());
        } else if ("WX_FRIEND".equalsIgnoreCase(platform)) {
            if (isLargeImage)
                isSpecial = !TextUtils.isEmpty(getLargeCircleIcon());
            else
                isSpecial = !TextUtils.isEmpty(getSmallCircleIcon());
        }

        return isSpecial;
    }
}
