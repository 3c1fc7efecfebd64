package com.seltanex.timehut.views.ImageTag.tagmanager.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpaceItemDecorationTest {
    @Test
    public void verticalListUsesOnlyLeftBeforeTheOtherSpacings() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.VERTICAL, false));
        Rect onlyLeft = new Rect();
        new SpaceItemDecoration(5, 7, 9).getItemOffsets(onlyLeft, new View(list.getContext()), list, new RecyclerView.State());
        assertEquals(new Rect(5, 0, 0, 0), onlyLeft);

        Rect spaced = new Rect();
        new SpaceItemDecoration(0, 7, 9).getItemOffsets(spaced, new View(list.getContext()), list, new RecyclerView.State());
        assertEquals(new Rect(9, 0, 9, 7), spaced);
    }
}
