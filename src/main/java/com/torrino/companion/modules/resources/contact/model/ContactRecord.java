/*
 * Gson model of a contact read from JSON keys prefixed with "contact", including a type code.
 */
package com.torrino.companion.modules.resources.contact.model;

import com.google.gson.annotations.SerializedName;

public final class ContactRecord {

    /**
     * Arrives as a string, unlike the long id in ContactDetails, so moving between the two needs a
     * numeric parse.
     */
    @SerializedName("contactId")
    public String contactId;

    @SerializedName("contactName")
    public String contactName;

    @SerializedName("contactAddress")
    public String contactAddress;

    @SerializedName("contactCity")
    public String contactCity;

    @SerializedName("contactProvince")
    public String contactProvince;

    @SerializedName("contactPhoneNumber")
    public String contactPhoneNumber;

    @SerializedName("contactTypeCd")
    public String contactTypeCd;
}
