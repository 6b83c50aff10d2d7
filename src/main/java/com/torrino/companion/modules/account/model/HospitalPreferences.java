/*
 * Carries hospital stay dates and the reminder flag between the account callback, the preference
 * screen and its presenter.
 */
package com.torrino.companion.modules.account.model;

import java.util.Date;

public final class HospitalPreferences {
    public Date startDate;
    public Date endDate;
    public Date admittedDate;
    public Date dischargedDate;
    public Boolean reminderEnabled;
    public Date medicationStartDate;
}
