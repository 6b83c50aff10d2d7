package com.torrino.companion.modules.medications;

import android.content.Context;

import com.torrino.companion.greendao.Login;
import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.modules.login.token.TokenType;
import com.torrino.companion.modules.medications.model.Medication;

import java.util.List;

/**
 * Presents the list of medications
 */
public final class MedicationsListPresenter implements
        MedicationsPresenter,
        MedicationsLoadCallback {

    @SuppressWarnings("unused")
    private final String className = getClass().getSimpleName();

    /**
     * Allows progress indicator(s) and the
     * medications to be shown to the member
     */
    final MedicationsView view;

    /**
     * Source of the medications and the account
     */
    private final MedicationsDataSource repository;

    /**
     * Ctor
     * @param view the medications view
     */
    public MedicationsListPresenter(final MedicationsView view) {
        this.view = view;
        repository = new MedicationsRepository();
    }

    @Override
    public final void loadMedications(final Context context) {
        // Shows progress before loading. In the shown repository the callback runs before
        // loadMedications returns.
        view.onRetry();
        repository.loadMedications(context, this);
    }

    @Override
    public final void onMedicationsLoaded(final List<Medication> medications) {
        view.onDismiss();
        view.showMedications(medications);
    }

    @Override
    public final void onNoMedications() {
        // Only hides progress; the list keeps whatever it was already showing.
        view.onDismiss();
    }

    /**
     * Enables the menu and list items, unless the member's
     * user type is OTH or no account could be loaded
     * @param context your app context
     */
    @Override
    public final void loadAccountType(final Context context) {

        // On error only the menu is disabled. Item clickability stays at its current value, which
        // defaults to true.
        repository.fetchAccount(context, new AccountListener() {
            @Override
            public void onError(final String message) {

                //no account loaded: hide the menu
                view.setMenuEnabled(false);
            }

            @Override
            public void onAccountLoaded(final Login login) {

                // A null userType does not equal the OTH string, so it takes the enabled branch.
                if(TokenType.OTH.toString().equals(login.userType)) {
                    view.setMenuEnabled(false);
                    view.setItemsClickable(false);
                }
                else {
                    view.setMenuEnabled(true);
                    view.setItemsClickable(true);
                }
            }
        });
    }
}
