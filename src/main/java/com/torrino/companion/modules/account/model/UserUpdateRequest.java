/*
 * Request body for a profile update; the JSON keys userName, userEmail and userRole differ from
 * the field names, so renaming a field does not change what the server receives.
 */
package com.torrino.companion.modules.account.model;

import com.google.gson.annotations.SerializedName;

public final class UserUpdateRequest {
    @SerializedName("userName")
    private String userName;
    @SerializedName("userEmail")
    private String userEmail;
    @SerializedName("userRole")
    private String userRole;
    @SerializedName("phoneNumber")
    private String phoneNumber;

    public UserUpdateRequest(String userName, String userEmail, String userRole, String phoneNumber) {
        this.userName = userName;
        this.userEmail = userEmail;
        this.userRole = userRole;
        this.phoneNumber = phoneNumber;
    }
}
