package com.seltanex.timehut.widgets.RichEditor.rv.data;

import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.repository.server.factory.BabybookHomeService;

import java.util.ArrayList;
import java.util.List;

/**
 * The social footer under a diary in read mode: its likes and comments.
 */
public class RichFooterDataModel extends RichMetaDataModel {
    public String event_id;
    public String relation;
    public String babyName;
    public long postAt;
    public List<CommentModel> cmtsModel = new ArrayList<>();
    public BabybookHomeService.BabybookLikesModel mLikeModel;

    public RichFooterDataModel() {
        super(TYPE_FOOTER);
    }
}
