/*
 * Gson model of a contact as a service returns it. It adds an active flag and a last-update time
 * to the address and phone fields.
 */
package com.torrino.companion.modules.resources.contact.model;

import com.google.gson.annotations.SerializedName;

public class ContactResponse {

    @SerializedName("contactId")
    public String contactId;

    @SerializedName("contactName")
    public String contactName;

    @SerializedName("streetAddress")
    public String streetAddress;

    @SerializedName("city")
    public String city;

    @SerializedName("stateProvince")
    public String stateProvince;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    @SerializedName("contactTypeCd")
    public String contactTypeCd;

    /**
     * A boxed Boolean, so it stays null when the JSON omits activeFlg.
     */
    @SerializedName("activeFlg")
    public Boolean active;

    @SerializedName("lastUpdtDTM")
    public String lastUpdated;
}
