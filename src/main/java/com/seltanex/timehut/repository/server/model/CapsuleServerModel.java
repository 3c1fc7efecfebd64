package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.List;

/**
 * The rich-text content of a diary or a letter: its blocks (text, images, voice, video) in order
 * and the format version they were written in.
 */
public class CapsuleServerModel {
    public String version;
    public List<RichMetaDataModel> moments;

    public CapsuleServerModel() {
    }

    public CapsuleServerModel(List<RichMetaDataModel> moments) {
        this.moments = moments;
    }
}
