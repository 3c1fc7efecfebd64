package com.seltanex.timehut.repository.server.model;

/**
 * Reply of user_devices/map_tips. The map tab only needs to know that the reply came, so no field
 * is read.
 */
public class MapBindTipBean {
}
