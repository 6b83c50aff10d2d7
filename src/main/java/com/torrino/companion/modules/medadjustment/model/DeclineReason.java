/*
 * The constant name travels as text. Renaming a constant changes what the server receives.
 */
package com.torrino.companion.modules.medadjustment.model;

/**
 * Why the patient does not take some of the listed medications. The name is the reason sent.
 */
public enum DeclineReason {
    IncorrectDosage,
    ForgotMeds,
    PrescriptionRanOut,
    FeelBad,
    Other
}
