package com.seltanex.timehut.views.im.map;

/**
 * Something drawn on the member map at one point: a member, a moment cluster, a chat location or a
 * photo recommendation. Subclasses hold the SDK's markers.
 */
public abstract class THMapSymbol {
    /** The point it stands for; null while unknown. */
    protected THLatLng center;
    protected int zIndex;
    protected boolean visible = true;

    public abstract void setVisible(boolean visible);

    /** Takes the symbol off the map for good. */
    public abstract void remove();
}
