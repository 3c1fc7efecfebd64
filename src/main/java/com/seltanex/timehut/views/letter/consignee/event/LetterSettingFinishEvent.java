package com.seltanex.timehut.views.letter.consignee.event;

/**
 * The letter's settings (date, recipients) are done and the editor opened.
 */
public class LetterSettingFinishEvent {
}
