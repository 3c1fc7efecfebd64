package velvenor.freedom.controller;

/**
 * One entry of an icon menu: a drawable and a string resource.
 */
public class PopupMenuIconItem {
    public int icon;
    public int titleId;
}
