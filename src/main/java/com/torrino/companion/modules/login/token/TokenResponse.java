/*
 * Holds the access and refresh tokens that Gson maps from the snake_case JSON fields.
 */
package com.torrino.companion.modules.login.token;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

}
