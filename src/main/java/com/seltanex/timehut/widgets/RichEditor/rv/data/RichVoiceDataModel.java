package com.seltanex.timehut.widgets.RichEditor.rv.data;

/**
 * A recorded voice block; duration is in seconds.
 */
public class RichVoiceDataModel extends RichMetaDataModel {

    public RichVoiceDataModel() {
        super(TYPE_AUDIO);
    }

    public RichVoiceDataModel(String path, long duration) {
        super(TYPE_AUDIO);
        initLocalFile(path);
        this.duration = duration;
    }
}
