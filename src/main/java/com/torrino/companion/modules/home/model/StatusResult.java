/*
 * Immutable outcome with a success flag and a numeric code; the sole constructor always leaves
 * errorMessage null.
 */
package com.torrino.companion.modules.home.model;

/**
 * Simple response holder class.
 */
public final class StatusResult {

    public final Boolean success;
    public final String errorMessage;
    public final int code;

    public StatusResult(Boolean success, int code) {
        this.success = success;
        this.errorMessage = null;
        this.code = code;
    }
}
