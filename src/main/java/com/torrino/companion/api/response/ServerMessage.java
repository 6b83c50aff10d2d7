/*
 * Gson-mapped server reply with error and info texts, each null when its key is absent.
 */
package com.torrino.companion.api.response;

import com.google.gson.annotations.SerializedName;

public class ServerMessage
{
    @SerializedName("error")
    public String error;

    @SerializedName("info")
    public String info;
}
