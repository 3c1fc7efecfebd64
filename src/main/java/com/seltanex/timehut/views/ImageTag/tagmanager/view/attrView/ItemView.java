package com.seltanex.timehut.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * A row editing one attribute of a tag. Subclasses inflate their views in initView and report
 * the entered value, as the server stores it, from getValue. taken is the moment's time in
 * milliseconds, used when the attribute has no value yet.
 */
public abstract class ItemView extends LinearLayout {
    protected TagEntity.TagAttribute tagAttribute;
    protected long taken;

    public ItemView(Context context) {
        super(context);
        initView();
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected abstract void initView();

    public abstract String getValue();

    public void setTaken(long taken) {
        this.taken = taken;
    }

    public void setData(TagEntity.TagAttribute attribute) {
        this.tagAttribute = attribute;
    }

    public TagEntity.TagAttribute getAttribute() {
        return tagAttribute;
    }
}
