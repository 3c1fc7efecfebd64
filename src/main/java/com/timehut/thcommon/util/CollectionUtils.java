/*
 * Null-tolerant checks for collections: a null collection counts as empty with size 0, and an
 * index lookup never throws.
 */
package com.timehut.thcommon.util;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 0 for null.
     */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Null for a null list or an index outside it.
     */
    public static <T> T get(List<T> list, int index) {
        // Example: a list of 3 with index 3 gives null, the same as a stored null element.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }
}
