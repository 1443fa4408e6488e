/*
 * Plain holder for a name and a mobile number; the database helper also uses it with only the name
 * set for package entries.
 */
package com.alnorio.flashalerts.model;

public class ContactEntry {
    public String name;
    public String mobileNo;

    public ContactEntry() {
    }

    /**
     * Leaves mobileNo null.
     */
    public ContactEntry(String name) {
        this.name = name;
    }

    public ContactEntry(String name, String mobileNo) {
        this.name = name;
        this.mobileNo = mobileNo;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNo() {
        return this.mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
