/*
 * Request body pairing the current password with the new one; Gson writes them under the keys
 * currentPassword and newPassword.
 */
package com.torrino.companion.modules.account.model;

import com.google.gson.annotations.SerializedName;

public final class PasswordChangeRequest {
    @SerializedName("currentPassword")
    private String currentPassword;
    @SerializedName("newPassword")
    private String newPassword;

    public PasswordChangeRequest() {
    }

    public PasswordChangeRequest(String currentPassword, String newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }
}
