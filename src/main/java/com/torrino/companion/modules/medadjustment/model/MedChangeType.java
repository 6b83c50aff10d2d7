/*
 * The constant names are the adjustmentCd codes held in MedChange.Detail.changeType and in
 * MedChangeAck.changeName.
 */
package com.torrino.companion.modules.medadjustment.model;

/**
 * Adjustment code of a medication change. HOLD and STOP end the medication on their start day;
 * a TEMPORARY change runs from its start to its stop date.
 */
public enum MedChangeType {
    NEW,
    CHANGE,
    TEMPORARY,
    HOLD,
    STOP
}
