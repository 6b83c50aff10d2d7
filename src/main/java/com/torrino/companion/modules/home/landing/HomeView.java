package com.torrino.companion.modules.home.landing;

import com.torrino.companion.fragment.FragmentListener;

/**
 * Contract the presenter drives. showToast, which the presenter also calls, comes through
 * FragmentListener.
 */
interface HomeView extends FragmentListener {

    /** update the notifier state **/
    void setNotifierState(int notifierState);

    /** update the streak state **/
    void setStreak(int streakCount, int streakDrawable);

    /** use bucket to refresh medication info **/
    void refreshMedication(boolean canShow);

    /**
     * Enable or disable the medication frame
     * @param enabled enabled state
     */
    void setMedicationEnabled(boolean enabled);

    /** Reload the streak data **/
    void reloadStreak();
}
