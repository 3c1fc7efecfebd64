/*
 * Sets gaps around the items of a RecyclerView that uses a LinearLayoutManager; the cast throws
 * for any other manager. A positive onlyLeft sets only a left inset and wins over everything else.
 * Next, a positive onlyRight sets only a right inset. Otherwise topBottom and leftRight apply:
 * vertically as a bottom gap with side insets, horizontally as a left gap per item with top and
 * bottom insets.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{

    /**
     * -1 marks a value that was never set, which fails the > 0 checks.
     */
    private int onlyLeft=-1;
    private int onlyRight=-1;
    private int topBottom=-1;
    private int leftRight=-1;

    public SpaceItemDecoration(int onlyLeft){
        this.onlyLeft=onlyLeft;
    }

    public SpaceItemDecoration(int onlyLeft,int onlyRight){
        this.onlyLeft=onlyLeft;
        this.onlyRight=onlyRight;
    }

    public SpaceItemDecoration(int onlyLeft,int topBottom,int leftRight){
        this.onlyLeft=onlyLeft;
        this.topBottom=topBottom;
        this.leftRight=leftRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        LinearLayoutManager layoutManager= (LinearLayoutManager) parent.getLayoutManager();
        if(layoutManager.getOrientation()==LinearLayoutManager.VERTICAL){
            if(onlyLeft>0){
                outRect.left=onlyLeft;
            }else if(onlyRight>0){
                outRect.right=onlyRight;
            }else{
                outRect.bottom=topBottom;
                outRect.left=outRect.right=leftRight;
            }
        }

        else {
            if(onlyLeft>0){
                outRect.left=onlyLeft;
            }else if(onlyRight>0){
                outRect.right=onlyRight;
            }else{
                // The last item also gets a right gap, e.g. with 5 items, position 4 gets
                // leftRight on both sides so the row ends with the gap it starts with.
                if(parent.getChildAdapterPosition(view)==layoutManager.getItemCount()-1){
                    outRect.right=leftRight;
                }
                outRect.left=leftRight;
                outRect.top=outRect.bottom=topBottom;
            }
        }
    }
}
