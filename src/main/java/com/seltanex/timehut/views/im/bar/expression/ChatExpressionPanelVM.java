package com.seltanex.timehut.views.im.bar.expression;

import com.seltanex.timehut.views.im.expression.bean.ExpressionBean;

/**
 * One page of the expression panel and its tab in the group strip.
 */
public class ChatExpressionPanelVM {
    public ChatExpressionEnum expressionEnum;
    /** The sticker group of a Custom page. */
    public ExpressionBean.ExpressionGroup expressionGroupModel;
    public boolean isGroupSelected;
}
