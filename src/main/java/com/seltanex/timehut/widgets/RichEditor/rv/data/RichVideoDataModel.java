package com.seltanex.timehut.widgets.RichEditor.rv.data;

import android.text.TextUtils;

/**
 * A video block. local_res_path is the video file and local_res_path_2 its cover frame.
 */
public class RichVideoDataModel extends RichMetaDataModel {

    public RichVideoDataModel() {
        super(TYPE_VIDEO);
    }

    public RichVideoDataModel(String videoPath, String framePath) {
        super(TYPE_VIDEO);
        initLocalFile(videoPath);
        local_res_path_2 = framePath;
    }

    /**
     * The cover frame stands for the video wherever a picture is shown.
     */
    @Override
    protected String getLocalPicture() {
        return TextUtils.isEmpty(local_res_path_2) ? local_res_path : local_res_path_2;
    }
}
