package com.seltanex.timehut.repository.server.model;

/**
 * Base of the server models that need work after Gson has filled them. init() runs once a reply
 * is parsed; models without such work keep this empty body.
 */
public class BasicModel {
    public void init() {
    }
}
