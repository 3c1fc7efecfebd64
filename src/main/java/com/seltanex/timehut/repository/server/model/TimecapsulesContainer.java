package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.models.TimeCapsule;

import java.util.List;

/**
 * A baby's time capsules (letters) around a date.
 */
public class TimecapsulesContainer {
    public List<TimeCapsule> list;
}
