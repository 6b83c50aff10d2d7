/*
 * The two contact kinds: clinic and lab.
 */
package com.torrino.companion.modules.resources.contact.model;

public enum ContactType {

    CLINIC, LAB
}
