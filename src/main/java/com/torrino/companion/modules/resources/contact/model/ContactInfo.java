/*
 * Gson model of a contact entry: a name, an info text and a phone number, each mapped from the
 * JSON key of the same name.
 */
package com.torrino.companion.modules.resources.contact.model;

import com.google.gson.annotations.SerializedName;

public class ContactInfo {

    @SerializedName("name")
    public String name;

    @SerializedName("info")
    public String info;

    @SerializedName("phoneNumber")
    public String phoneNumber;
}
