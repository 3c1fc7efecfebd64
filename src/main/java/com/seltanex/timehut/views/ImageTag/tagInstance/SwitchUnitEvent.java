package com.seltanex.timehut.views.ImageTag.tagInstance;

/**
 * The unit shown for height (cm/in) or weight (kg/lb) was switched.
 */
public class SwitchUnitEvent {
}
