package com.seltanex.timehut.views.ImageTag.tagInstance;

/**
 * A height or weight record was changed or deleted.
 */
public class HeightOrWeightChangeEvent {
}
