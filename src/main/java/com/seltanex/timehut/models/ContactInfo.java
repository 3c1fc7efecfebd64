/*
 * Plain holder for one contact's name, number, type and photo value, filled through its setters;
 * type has a setter but no getter here.
 */
package com.seltanex.timehut.models;

/**
 * An address-book contact.
 */
public class ContactInfo {
    public String contactName;
    public String userNumber;
    public String type;
    /**
     * photo is a long value, not an image.
     */
    public long photo;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getPhoto() {
        return photo;
    }

    public void setPhoto(long photo) {
        this.photo = photo;
    }
}
