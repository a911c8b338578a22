/*
 * Adds a row id, held as a string, to a contact item's name and text.
 */
package ixnenix.whatsapp;

// One row of table reg in lock.db: a locked name and its id
public class RegEntry extends ContactItem {
    private String id;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
}
