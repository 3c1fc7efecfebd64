/*
 * Holds the app's custom permission names as string constants for code that needs them.
 */
package com.seltanex.timehut;

public final class Manifest {
  public static final class permission {
    public static final String PROCESS_PUSH_MSG = "com.seltanex.timehut.babybook.permission.PROCESS_PUSH_MSG";
    public static final String RECEIVE_MSG = "com.seltanex.timehut.babybook.permission.RECEIVE_MSG";
  }
}
