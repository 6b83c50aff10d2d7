/*
 * SeparatorRow holds one of these to say which of the two list sections it heads.
 */
package com.torrino.companion.modules.medadjustment.model;

/**
 * Whether the medications under a separator are taken.
 */
public enum IntakeStatus {
    TAKEN,
    NOT_TAKEN
}
