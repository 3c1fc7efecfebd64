package com.seltanex.timehut.views.diary.model;

/**
 * A video picked for a diary or letter: its file, the file of its first frame, its size and its
 * length in seconds.
 */
public class BigCircleImage {
    public String video_local_path;
    public String originPath;
    public int picture_width;
    public int picture_height;
    public long duration;
}
