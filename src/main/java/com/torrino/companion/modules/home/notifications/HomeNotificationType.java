/*
 * Lists the home notification kinds, each carrying a priority, a title string resource, an icon
 * resource and an optional body string resource. The text getters resolve resources through
 * Merlin.getAppContext(), so that context must be available whenever they are called.
 */
package com.torrino.companion.modules.home.notifications;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import com.torrino.companion.modules.history.Priority;

public enum HomeNotificationType {

    /**
     * Arguments after the priority are title, icon and body, in that order; a body of -1 means the
     * type has no body text.
     */
    MEDADJ(Priority.High, R.string.label_gb_medication_adj, R.drawable.ic_medicine_blue, R.string.html_gb_medication_adj_msg_body),

    HEP(Priority.Medium, R.string.label_gb_elevated_pressure,R.drawable.ic_pressure_elevation, R.string.html_gb_pressure_elev_msg_body),

    HLR(Priority.Medium, R.string.label_gb_lab_visit, R.drawable.ic_lab_visit, R.string.html_gb_lab_visit_reminder_msg_body),

    HDR(Priority.Low,R.string.label_gb_readings_reviewed,R.drawable.ic_looking_good, R.string.html_gb_compliment_msg_body),

    /**
     * This constant, like MEDSETTNG, APPDISBL, OTHERS, HCM and HRT, has no body, so callers of
     * getContentResourceString must handle null for them.
     */
    STREAK(Priority.Low, R.string.label_gb_other,R.drawable.ic_looking_good,-1),

    MEDSETTNG(Priority.Low, R.string.label_gb_other,R.drawable.ic_medicine_blue, -1),

    APPDISBL(Priority.High,R.string.label_gb_other,R.drawable.ic_cog, -1),

    HSN(Priority.Medium, R.string.label_gb_readings_reminder, R.drawable.ic_bell, R.string.html_gb_reading_reminder_msg_body),

    HCC(Priority.Medium, R.string.label_gb_call_clinic,R.drawable.ic_phone_blue, R.string.html_gb_call_clinic),

    MEDADJAACK(Priority.High, R.string.label_gb_medication_adj,R.drawable.ic_medicine_blue, R.string.html_gb_medication_adj_msg_body),

    OTHERS(Priority.Low, R.string.label_gb_other,R.drawable.ic_looking_good,-1),

    HCM(Priority.Medium, R.string.label_gb_new_message,R.drawable.ic_free_form_msg,-1),

    HRT(Priority.VLow, R.string.label_gb_new_pa_reading,R.drawable.ic_reading_threshold_chg,-1);

    private final Priority messageTypePriority;
    private final int localStringResId;
    private final int localContentResId;
    private final int localIconResId;

    HomeNotificationType(Priority messageTypePriority, int localStringResId, int localIconResId, int localContentResId) {
        this.messageTypePriority = messageTypePriority;
        this.localStringResId = localStringResId;
        this.localIconResId = localIconResId;
        this.localContentResId = localContentResId;
    }

    /** Returns null when the type has no content text. */
    public final String getContentResourceString() {
        // The -1 marker is checked before lookup because it is not a valid resource id.
        if(-1 == localContentResId) {
            return null;
        }
        return Merlin.getAppContext().getString(localContentResId);
    }

    public final int getIconResId() {
        return localIconResId;
    }

    public final Priority getMessageTypePriority() {
        return messageTypePriority;
    }

    /**
     * Returns the localized title, not the constant name, so several constants sharing
     * label_gb_other give the same text; use name() to tell constants apart.
     */
    @Override public final String toString() {
        return Merlin.getAppContext().getString(localStringResId);
    }
}
