/*
 * Plain holder for one contact as bound to a list row and serialised to JSON for the edit screen.
 */
package com.torrino.companion.modules.resources.contact.model;

public class ContactDetails {

    public long contactId;
    public String contactName;
    public String streetAddress;
    public String city;
    public String stateProvince;
    public String phoneNumber;
}
