package com.torrino.companion.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * A refusal from /token or /revoke, read from its OAuth error keys; title and body stay null until
 * assigned.
 */
public class Notice
{
    @SerializedName("error")
    public String title;
    @SerializedName("error_description")
    public String body;
}
