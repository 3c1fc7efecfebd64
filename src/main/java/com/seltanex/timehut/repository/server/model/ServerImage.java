/*
 * Plain holder for an image source string with its width and height.
 */
package com.seltanex.timehut.repository.server.model;

public class ServerImage {
    public int height;
    public String src;
    public int width;

    public ServerImage() {
    }
}
