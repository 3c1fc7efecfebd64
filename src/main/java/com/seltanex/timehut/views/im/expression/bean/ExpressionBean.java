package com.seltanex.timehut.views.im.expression.bean;

import java.util.List;

/**
 * The chat expression (sticker) groups the server offers, one entry a group.
 */
public class ExpressionBean {
    /** Changes whenever the groups change, so the app can tell whether it holds the latest. */
    public String version;
    public List<ExpressionGroup> list;

    public static class ExpressionGroup {
        public String id;
        public String name;
        /** Picture of the group in the group strip. */
        public String icon;
        public List<Expression> expressions;
    }

    /** One sticker: its name (sent as its text) and picture. */
    public static class Expression {
        public String id;
        public String name;
        public String url;
    }
}
