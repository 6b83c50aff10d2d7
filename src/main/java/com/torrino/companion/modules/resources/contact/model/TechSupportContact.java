/*
 * Holds three text values set once in the constructor and never changed afterwards. Nothing is
 * checked, so any of them may be null.
 */
package com.torrino.companion.modules.resources.contact.model;

/**
 * The technical support contact, copied from the server's ContactInfo.
 */
public class TechSupportContact {

    public final String name;
    public final String info;
    public final String phoneNumber;

    public TechSupportContact(String name, String info, String phoneNumber) {
        this.name = name;
        this.info = info;
        this.phoneNumber = phoneNumber;
    }
}
