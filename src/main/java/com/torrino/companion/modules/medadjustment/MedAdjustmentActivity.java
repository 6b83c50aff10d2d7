/*
 * Hosts the medication adjustment screens. It gives its base activity the layout, the fragment
 * container id and a starting fragment chosen from the card type string in the intent extras.
 */
package com.torrino.companion.modules.medadjustment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;
import com.torrino.companion.modules.medadjustment.model.CardType;

/**
 * This activity deals with medication adjustment process flows.
 */
public class MedAdjustmentActivity extends BaseActivity {

    @Override
    public final Fragment createFragment() {
        Bundle bundle = getIntent().getExtras();
        String cardType = bundle.getString("arg_card_fragment_card_type");
        // Enum valueOf throws for a null or unknown name, so the default branch covers only other
        // CardType constants.
        CardType typeEnum = CardType.valueOf(cardType);
        switch (typeEnum) {
            case ReconciliationListFragment:
                return new ReconciliationFragment();
            case UpdateMedicationFragment:
                return new MedAdjustmentUpdateFragment();
            default:
                return new ReconciliationFragment();

        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.med_adjustment;
    }

    @Override
    public final int getContainerId() {
        return R.id.med_adjustment_fragment_container;
    }
}
