package com.seltanex.timehut.repository.server.model;

/**
 * How many moments of each kind, comments and likes an album (event) has.
 */
public class NEventsCountModel {
    public int texts;
    public int pictures;
    public int videos;
    public int audios;
    public int comments;
    public int stars;
    public int likes;
    public int red_likes;
}
