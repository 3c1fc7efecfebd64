package com.seltanex.timehut.views.VideoSpace.models;

/**
 * A page of a baby's credits (baby_credits).
 */
public class RedEnvelopeList {
}
