package com.seltanex.timehut.views.FutureLetter.beans;

/**
 * A letter as the mailbox lists it among the drafts.
 */
public interface IMailboxDraftBean {
    String getDraftTitle(boolean forDesplay);

    String getDraftContent();

    String getDraftTime();

    /**
     * 1 picture, 2 video, 3 audio, 0 anything else.
     */
    int getDraftType();

    String getId();

    String getDraftPhotoUrl();
}
