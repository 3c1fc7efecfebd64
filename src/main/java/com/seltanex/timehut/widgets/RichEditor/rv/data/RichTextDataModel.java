/*
 * Text block of the rich editor; the second constructor fills its content at creation.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.data;

/**
 * A text block.
 */
public class RichTextDataModel extends RichMetaDataModel {

    public RichTextDataModel() {
        super(TYPE_TEXT);
    }

    public RichTextDataModel(String content) {
        super(TYPE_TEXT);
        this.content = content;
    }
}
