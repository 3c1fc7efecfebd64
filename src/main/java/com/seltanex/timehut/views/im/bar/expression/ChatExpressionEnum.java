package com.seltanex.timehut.views.im.bar.expression;

/**
 * The kinds of page of the expression panel: the emoji keyboard or a sticker group of the server.
 */
public enum ChatExpressionEnum {
    Emoji,
    Custom
}
