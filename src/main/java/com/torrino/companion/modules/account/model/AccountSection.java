/*
 * Lists the three sections of the account area: profile, preferences and about.
 */
package com.torrino.companion.modules.account.model;

public enum AccountSection {
    ProfileFragment,
    PreferenceFragment,
    AboutFragment
}
