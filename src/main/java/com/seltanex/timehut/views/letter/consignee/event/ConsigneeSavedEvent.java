package com.seltanex.timehut.views.letter.consignee.event;

/**
 * A recipient's letter phone or mail was saved.
 */
public class ConsigneeSavedEvent {
}
