package com.torrino.companion.modules.account.presenter;

import com.torrino.companion.fragment.FragmentListener;
import com.torrino.companion.modules.account.model.CodeEntry;

import java.util.List;

/**
 * View expectations for the account screen.
 *
 */
interface AccountView extends FragmentListener{
    /**
     * Called once the account has been loaded.
     */
    void onAccountLoaded();

    /**
     * @param preferencesVisible false if the login's user type is OTH.
     */
    void setPreferencesVisible(Boolean preferencesVisible);

    /**Displays received team members.
     *@param accounts List of accounts to be displayed.
     */
    void showTeamMembers(final List<CodeEntry> accounts);

    /**
     * @param account Account entry.
     */
    void showAccountItem(CodeEntry account);
}
