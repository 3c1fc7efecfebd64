package com.seltanex.timehut.repository.server.model;

import java.util.List;

/**
 * The categories a feedback can be filed under.
 */
public class FeedbackCategories {
    public List<Category> categories;

    public static class Category {
        public String key;
        public String name;
    }
}
