package com.seltanex.timehut.views.letter.mailbox.model;

import com.seltanex.timehut.models.TimeCapsule;

import java.util.List;

/**
 * A baby's mailbox (babies/{id}/letters): the letters changed since the version sent, and the
 * version now held by the server.
 */
public class LettersForServer {
    public String version;
    public List<TimeCapsule> list;
}
