/*
 * Holds a code together with its description, type and status as public strings; the empty
 * constructor leaves all four null.
 */
package com.torrino.companion.modules.account.model;

public class CodeEntry {
    public String code;
    public String description;
    public String type;
    public String status;

    public CodeEntry() {
    }

    public CodeEntry(String code, String description, String type, String status) {
        this.code = code;
        this.description = description;
        this.type = type;
        this.status = status;
    }
}
