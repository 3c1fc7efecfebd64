package com.seltanex.timehut.views.upload.LocalGallery.model;

import java.util.List;

/**
 * The photos and videos of one folder of the loaded gallery, or of all of them (isAll, empty
 * path).
 */
public class MediaFolder {
    private final String name;
    private final String path;
    private final String coverPath;
    /** 0 all files, 1 one folder. */
    private final int type;
    private final int selectedCount;
    private final boolean isAll;
    private final List<MediaEntity> images;

    public MediaFolder(String name, String path, String coverPath, int type, int selectedCount, boolean isAll, List<MediaEntity> images) {
        this.name = name;
        this.path = path;
        this.coverPath = coverPath;
        this.type = type;
        this.selectedCount = selectedCount;
        this.isAll = isAll;
        this.images = images;
    }

    public String getPath() {
        return path;
    }

    public List<MediaEntity> getImages() {
        return images;
    }
}
