package com.seltanex.timehut.widgets.RichEditor.rv.data;

/**
 * A picture block. Sizes are those of the picture as shown, orientation already applied.
 */
public class RichImageDataModel extends RichMetaDataModel {

    public RichImageDataModel() {
        super(TYPE_PICTURE);
    }

    public RichImageDataModel(String path, int width, int height) {
        super(TYPE_PICTURE);
        initLocalFile(path);
        picture_width = width;
        picture_height = height;
    }
}
