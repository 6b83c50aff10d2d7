/*
 * User profile as read from JSON; lastUpdateDtm stays a raw string, and no date parsing happens
 * here.
 */
package com.torrino.companion.modules.account.model;

import com.google.gson.annotations.SerializedName;

public final class UserDetails {
    @SerializedName("email")
    public String email;
    @SerializedName("name")
    public String name;
    @SerializedName("phoneNumber")
    public String phoneNumber;
    @SerializedName("role")
    public String role;
    @SerializedName("lastUpdateDtm")
    public String lastUpdateDtm;
}
