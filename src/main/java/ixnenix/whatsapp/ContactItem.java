/*
 * Holds one contact's text for a list row; toString gives null when neither details nor name is
 * set.
 */
package ixnenix.whatsapp;

public class ContactItem {
    private String name;
    private String number;
    private String details;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNumber(String number) {
        this.number = number;
    }
    public void setDetails(String details) {
        this.details = details;
    }
    // The text a list row shows: a contact's details, or the name alone
    @Override
    public String toString() {
        return details != null ? details : name;
    }
}
