package com.seltanex.timehut.base;

/**
 * Implemented by the screen that hosts the date navigation drawer: it scrolls its timeline to
 * what the drawer picks and tells where the timeline stands.
 */
public interface DataNavImpl {
    void closeNav();

    void scrollToDate(int month, int day);

    void scrollToPosition(int rowPosition, int subPosition);

    int getCurrentIndex();
}
