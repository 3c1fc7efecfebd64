/*
 * Plain data holder for a server-defined dialog: text, button colours, images, a path and display
 * flags.
 */
package com.seltanex.timehut.repository.server.model;

public class THSystemDialogBean {
    public long id;
    public boolean disappear;
    public boolean closed;
    public String title;
    public String content;
    public String button;
    public String button_color;
    public String button_background;
    public String image;
    public String background;
    public String path;
    public boolean showed;
    public boolean continuous;
}
