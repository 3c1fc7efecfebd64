package com.seltanex.timehut.views.baby.backup.model;

/**
 * The server's snapshot (backup) of a baby's album, as GET snapshot answers it.
 */
public class Snapshot {
}
