/*
 * Footer row shown at the end of the rich editor's RecyclerView. In editable mode its content is
 * hidden, and a quick tap on the footer asks the enclosing RichEditorView to focus its last
 * editable item. Touches are only observed and never intercepted. In read-only mode the content is
 * shown, and when all list items fit on one screen, each layout pass stretches the footer text to
 * fill the space left below the last data item.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.widgets.RichEditor.RichEditorView;

public class RichFooterFillLayout extends FrameLayout {

    @BindView(R.id.layoutFooterContent)
    ConstraintLayout layoutFooterContent;
    @BindView(R.id.tvFooterContent)
    RichTextView tvFooterContent;

    boolean isEditable = true;
    long downTime;

    public RichFooterFillLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.rich_footer_fill_layout, this, true);
        ButterKnife.bind(this);
        // The text view is set up with the shared line spacing before the editable state is
        // applied.
        tvFooterContent.init(TextViewDrawLineHelper.rich_text_line_space);

        // Applies the default editable state, so the footer content starts hidden.
        setEditable(isEditable);
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        if(this.isEditable) {
            layoutFooterContent.setVisibility(GONE);
        }else {
            layoutFooterContent.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The expected hierarchy is footer, then RecyclerView, then RichEditorView, so the
        // grandparent is checked. Tap timing is tracked only while editable.
        if(getParent() != null && getParent().getParent() != null && getParent().getParent() instanceof RichEditorView && isEditable) {
            // A tap counts only if UP comes within 1000 ms of the last DOWN recorded here, so a
            // long press does not move focus.
            if(ev.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - downTime < 1000) {
                RichEditorView richEditorView = (RichEditorView) getParent().getParent();
                richEditorView.focusForLastEditableItem();
            }else if(ev.getAction() == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
            }
        }
        // Always returns false, so child views and the list still receive every event.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //位于RecyclerView底部且为不可编辑状态的时候,,,填充位置
        if(getParent() instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) getParent();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if(recyclerView.getParent() instanceof RichEditorView) {
                RichEditorView richEditorView = (RichEditorView) recyclerView.getParent();
                if(richEditorView.getEditorSizeBesidesFooter() > 0) {
                    // The last non-footer position is the editor size minus one. The layout
                    // manager returns null when that row is not laid out.
                    View lastDataItem = layoutManager.findViewByPosition(richEditorView.getEditorSizeBesidesFooter() - 1);
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    
                    // Both ends fully visible, with position 0 first and the last data row in
                    // view, means the content is shorter than the screen. The check for this view
                    // excludes the case where the footer itself is at that position.
                    if(firstVisibleItemPosition == 0 && lastDataItem!= null && lastDataItem != this && lastVisibleItemPosition >= richEditorView.getEditorSizeBesidesFooter() - 1) {
                        //没有填满一屏的时候才执行
                        if(!isEditable) {
                            // Example: an editor 1920 px high, a last item bottom at 1000 and 160
                            // dp at density 3 (480 px) give a text height of 440.
                            tvFooterContent.setHeight(richEditorView.getMeasuredHeight() - lastDataItem.getBottom() - DeviceUtils.dpToPx(160.0));
                        }
                    }
                }
            }
        }
    }
}
