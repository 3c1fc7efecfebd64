/*
 * Builds a chat expression panel with a horizontal pager of expression pages and a horizontal
 * strip of group tabs, both fed the same list of view models: a built-in emoji page first, then
 * one page per server-provided custom group. Tapping a tab moves the pager, and swiping the pager
 * moves the tab selection, so the two stay in step by shared position. A delete button shows only
 * on position 0, the emoji page, and forwards clicks to the keyboard listener. Each change of the
 * pager's scroll state posts an action-up event on the default EventBus.
 */
package com.seltanex.timehut.views.im.bar.expression;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.im.expression.ExpressionDataManager;
import com.seltanex.timehut.views.im.expression.bean.ExpressionBean;
import com.timehut.emojikeyboardlibrary.EmojiVerticalView;
import com.timehut.thcommon.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatExpressionRootPanel extends FrameLayout {
    private ViewPager2 viewPager2;
    private ChatExpressionPanelAdapter pagerAdapter;
    private ExpressionGroupAdapter groupAdapter;
    private RecyclerView recyclerGroup;
    private ImageView imgDeleteEmoji;

    /**
     * Receives emoji delete clicks and is handed to the pager adapter; it stays null until
     * setListener is called, so delete taps before then do nothing.
     */
    private EmojiVerticalView.EmojiKeyboardClick mListener;

    public ChatExpressionRootPanel(@NonNull Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ChatExpressionRootPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ChatExpressionRootPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public ChatExpressionRootPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shared setup for all four constructors: inflates the panel layout into this view, wires the
     * pager and tab strip, then fills both from one list.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.expression_panel, this);
        viewPager2 = findViewById(R.id.expression_viewpager2);
        recyclerGroup = findViewById(R.id.recycler_group);
        imgDeleteEmoji = findViewById(R.id.img_emoji_delete);
        imgDeleteEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onEmojiDelete();
                }
            }
        });
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        pagerAdapter = new ChatExpressionPanelAdapter();
        viewPager2.setAdapter(pagerAdapter);
        groupAdapter = new ExpressionGroupAdapter();
        recyclerGroup.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        recyclerGroup.setAdapter(groupAdapter);


        // The same list is passed to both adapters, so pager position i and tab position i name
        // the same group; the emoji entry is always index 0 and starts selected.
        List<ChatExpressionPanelVM> list = new ArrayList<>();
        //emoji
        ChatExpressionPanelVM vmEmoji = new ChatExpressionPanelVM();
        vmEmoji.expressionEnum = ChatExpressionEnum.Emoji;
        vmEmoji.isGroupSelected = true;
        list.add(vmEmoji);
        //server
        ExpressionBean serverBean = ExpressionDataManager.getInstance().getServerExpressionBean();
        // Custom groups are added only when the server bean exists and its list is non-empty;
        // otherwise the panel has just the emoji page. With 3 server groups, position 0 is emoji
        // and positions 1 to 3 are custom.
        if(serverBean!=null&& CollectionUtils.isNotEmpty(serverBean.list)){
            for(int i=0;i<serverBean.list.size();++i){
                ChatExpressionPanelVM vm = new ChatExpressionPanelVM();
                vm.expressionEnum = ChatExpressionEnum.Custom;
                vm.expressionGroupModel = serverBean.list.get(i);
                vm.isGroupSelected = false;
                list.add(vm);
            }
        }

        pagerAdapter.setDataList(list);
        groupAdapter.setDataList(list);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                ChatExpressionCustomAdapter.ExpressionSelectEvent event = new ChatExpressionCustomAdapter.ExpressionSelectEvent();
                event.flag = ChatExpressionCustomAdapter.ExpressionSelectEvent.FLAG_ACTION_UP;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab highlight in step with swipes.
                groupAdapter.setSelect(position);
                refreshDelBtn(position);
            }
        });
        groupAdapter.setOnGroupSelectListener(new ExpressionGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelect(int position, ChatExpressionPanelVM vm) {
                // Moving the pager also fires onPageSelected when the position changes, which
                // selects the tab and refreshes the delete button again.
                viewPager2.setCurrentItem(position);
                refreshDelBtn(position);
            }
        });
    }

    /**
     * Position 0 is the emoji page and keeps the delete button; every custom group at position 1
     * or above hides it.
     */
    private void refreshDelBtn(int position) {
        if(position==0){
            imgDeleteEmoji.setVisibility(VISIBLE);
        }else{
            imgDeleteEmoji.setVisibility(GONE);
        }
    }

    /**
     * Stores the listener for the delete button and passes it to the pager adapter, which must
     * happen after init has created that adapter.
     */
    public void setListener(EmojiVerticalView.EmojiKeyboardClick listener) {
        this.mListener = listener;
        pagerAdapter.setListener(mListener);
    }
}
