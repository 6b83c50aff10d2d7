/*
 * Declares two token kinds, PAT and OTH, as enum constants.
 */
package com.torrino.companion.modules.login.token;

public enum TokenType {
    PAT,
    OTH
}
