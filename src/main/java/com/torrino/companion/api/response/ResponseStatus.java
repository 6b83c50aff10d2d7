/*
 * Carries a numeric status code and its message; toString renders both in one bracketed line.
 */
package com.torrino.companion.api.response;

public final class ResponseStatus
{
    public int statusCode;
    public String statusMessage;

    @Override
    public final String toString() {
        return "ResponseStatus [statusCode=" + this.statusCode + ", statusMessage=" + this.statusMessage + "]";
    }
}
