/*
 * Shows the active medications as a multiple-choice list where the user ticks the ones being kept,
 * and drives the presenter for loading and declining. Each item's selected flag is the selection
 * state; row clicks and select all change it and mirror it into the ListView. Next goes straight
 * to the confirmation screen when all items are selected; otherwise a dialog of decline reasons
 * sends a decline for the unselected items, and the presenter then closes that dialog and opens
 * the same summary. The list is passed on as JSON in the confirmation fragment's arguments.
 */
package com.torrino.companion.modules.medadjustment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.medadjustment.model.DeclineReason;
import com.torrino.companion.modules.medadjustment.model.Medication;
import com.torrino.companion.modules.medadjustment.widget.ActionBarButtonDrawable;

import java.lang.reflect.Type;
import java.util.List;

public final class ReconciliationFragment extends BaseFragment implements ReconciliationView {

    private final String                        logTag       = this.getClass().getSimpleName();

    /**
     * Created in onViewCreated with this fragment as its view.
     */
    ReconciliationPresenter presenter;

    ListView listView = null;
    private Button nextButton           = null;
    private Button selectAllButton      = null;
    Context context             = null;
    private TextView titleView           = null;
    /**
     * Created when the list arrives; it holds a reference to items, so later flag changes need
     * only notifyDataSetChanged.
     */
    ReconciliationAdapter adapter     = null;

    /**
     * Null until the medications are loaded; kept when the view is recreated, so selections
     * survive.
     */
    List<Medication>             items       = null;
    private ActionBarButtonDrawable homeUpIndicator         = null;

    private String          unusedLabel        = null;
    private View rootView;

    /**
     * A new dialog is built on each Next click with unselected items; this holds the latest one.
     */
    Dialog declineDialog = null;
    private Long                        medicationId       = null;
    /**
     * Read from the activity's intent extras; Bundle.getLong gives 0 when the key is absent.
     */
    Long messageIndexId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.med_adjustment_reconciliation_fragment, container, false);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.context = view.getContext();

        this.listView       = (ListView) view.findViewById(R.id.med_adjustment_reconciliation_list);
        this.selectAllButton    = (Button) view.findViewById(R.id.med_adjustment_select_all_button);
        this.nextButton        = (Button) view.findViewById(R.id.med_adjustment_list_fragment_button_next);

        // Found in the activity, not in this fragment's view, so the activity layout must contain
        // it.
        this.titleView  = (TextView) getActivity().findViewById(R.id.action_bar_title);

        // Builds the rounded cancel label used as the action bar's up indicator; sizes come from
        // dimension resources, and the text, two colors and a corner radius are passed to
        // buildRoundRect.
        this.homeUpIndicator = ActionBarButtonDrawable.builder().beginConfig()

                .width((int) getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_width))
                .height((int) getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_height))
                .margin((int) getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_margin))
                .fontSize((int) getActivity().getResources().getDimension(R.dimen.font_normal))
                .endConfig()

                .buildRoundRect(getActivity().getResources().getString(R.string.label_gb_cancel),
                        getActivity().getResources().getColor(R.color.app_blue_dark),
                        getActivity().getResources().getColor(R.color.app_gray_light),
                        (int) getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_corner_radius));

        // The presenter creates its data source with this fragment as the view, so results come
        // back through showMedications, showSummary and dismissDeclineDialog.
        this.presenter   = new ReconciliationPresenterImpl(this);

        Bundle extras = getActivity().getIntent().getExtras();
        medicationId = extras.getLong("arg_card_fragment_medication_id");
        messageIndexId = extras.getLong("arg_card_fragment_message_index_id");


        /*
         * Goes on to the summary when every medication is selected, otherwise
         * shows the dialog that asks for the reason of the decline.
         */
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An empty list counts as all selected and goes to the summary.
                boolean allSelected = true;
                for (Medication item : items){
                    if(!item.selected){
                        allSelected = false;
                        break;
                    }
                }
                if(allSelected){
                    showSummary();
                }else{
                    // Example: three items with one unchecked open this dialog, and picking a
                    // reason declines that one item.
                    declineDialog = new Dialog(getActivity());
                    // requestFeature has to come before setContentView, or Android throws.
                    declineDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    declineDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    declineDialog.setContentView(R.layout.med_adjustment_decline_fragment);
                    declineDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Touches outside the dialog do not close it; Cancel dismisses it without
                    // sending anything.
                    declineDialog.setCanceledOnTouchOutside(false);
                    WindowManager.LayoutParams lp = declineDialog.getWindow().getAttributes();
                    // Together with FLAG_DIM_BEHIND added below, this dims the content behind the
                    // dialog by a dim amount of 0.3.
                    lp.dimAmount=0.3f;
                    declineDialog.getWindow().setAttributes(lp);
                    declineDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    TextView cancelTextView = (TextView) declineDialog.findViewById(R.id.med_adjustment_decline_cancel_text_view);
                    cancelTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            declineDialog.dismiss();
                        }
                    });

                    TextView incorrectDosageTextView = (TextView) declineDialog.findViewById(R.id.med_adjustment_decline_incorrect_dosage_text_view);
                    incorrectDosageTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The whole list is passed and the presenter keeps only the unselected
                            // ids; the dialog stays open until the presenter's onDone dismisses
                            // it.
                            presenter.submitDecline(messageIndexId, items, DeclineReason.IncorrectDosage);
                        }
                    });

                    TextView forgotMedsTextView = (TextView) declineDialog.findViewById(R.id.med_adjustment_decline_forgot_meds_text_view);
                    forgotMedsTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.submitDecline(messageIndexId, items, DeclineReason.ForgotMeds);
                        }
                    });

                    TextView prescriptionRanOutTextView = (TextView) declineDialog.findViewById(R.id.med_adjustment_decline_pres_ranout_text_view);
                    prescriptionRanOutTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.submitDecline(messageIndexId, items, DeclineReason.PrescriptionRanOut);
                        }
                    });

                    TextView feelBadTextView = (TextView) declineDialog.findViewById(R.id.med_adjustment_decline_feel_bad_text_view);
                    feelBadTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.submitDecline(messageIndexId, items, DeclineReason.FeelBad);
                        }
                    });

                    TextView otherTextView = (TextView) declineDialog.findViewById(R.id.med_adjustment_decline_other_text_view);
                    otherTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.submitDecline(messageIndexId, items, DeclineReason.Other);
                        }
                    });

                    declineDialog.show();
                }

            }
        });

        this.selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Toggles between all and none: if every item is selected, all are cleared,
                // otherwise all are selected, e.g. 2 of 3 checked gives 3 of 3.
                boolean allSelected = true;
                for (Medication item : items){
                    if(!item.selected){
                        allSelected = false;
                        break;
                    }
                }
                boolean select = !allSelected;
                for(int i = 0; i< items.size(); i++){
                    items.get(i).selected = select;
                    // The ListView checked state is kept equal to the model flag so the row
                    // highlight matches.
                    listView.setItemChecked(i, select);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Show the med adjustment label in the action bar title.
        final String label = getResources().getString(R.string.label_gb_med_adj);
        this.titleView.setText(label);

        this.titleView.setTextColor(getResources().getColor(R.color.app_blue_dark));

        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(this.homeUpIndicator);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // items is null on the first creation, so the list is loaded; when the view is created
        // again for the same fragment, the kept list is rebound instead and earlier selections
        // stay.
        if(items == null){
            presenter.loadMedications(context);
        }else{
            // Multiple choice mode is needed for setItemChecked to keep more than one row checked.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            adapter = new ReconciliationAdapter(context, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Row clicks flip the model flag first, then mirror it into the ListView.
                    items.get(position).selected = !items.get(position).selected;
                    listView.setItemChecked(position, items.get(position).selected);
                    adapter.notifyDataSetChanged();
                }
            });
            // The adapter was just set, so this only notifies it.
            refreshAdapter();
        }
    }



    /**
     * Nothing to retry on this screen.
     */
    @Override
    public final void onRetry() {
    }

    @Override
    public final void onDismiss() {
    }

    /**
     * Called by the presenter, synchronously within loadMedications; binds the list the same way
     * as the rebind branch in onViewCreated.
     */
    @Override
    public final void showMedications(List<Medication> medications) {

        // The fragment, the adapter and, through submitDecline, the presenter all use this same
        // list object.
        this.items = medications;
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ReconciliationAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                items.get(position).selected = !items.get(position).selected;
                listView.setItemChecked(position, items.get(position).selected);
                adapter.notifyDataSetChanged();
            }
        });
        refreshAdapter();
    }


    @Override
    public final void showSummary() {
        // Replaces this screen with ConfirmationFragment and records the step on the back stack,
        // so Back returns to this list.
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();

        final ConfirmationFragment fragment = new ConfirmationFragment();

        Bundle bundle = new Bundle();

        // The TypeToken keeps the generic List<Medication> type for Gson; the JSON includes each
        // selected flag.
        final Type type = new TypeToken<List<Medication>>() { }.getType();
        String medsString = new Gson().toJson(items, type);
        bundle.putString("MED_ADJUSTMENT_LIST", medsString);
        fragment.setArguments(bundle);

        transaction.replace(R.id.med_adjustment_fragment_container, fragment, "MED_ADJUSTMENT_SUMMARY");

        transaction.addToBackStack("MED_ADJUSTMENT_RECONCILIATION_FRAGMENT");

        transaction.commit();
    }

    @Override
    public void dismissDeclineDialog() {
        // Only valid after the decline dialog has been built; the presenter calls this only from a
        // decline's onDone.
        declineDialog.dismiss();
    }


    /**
     * Creates and sets the adapter if none exists yet, else tells the existing one that items
     * changed; both callers have just set an adapter, so they reach the notify branch.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ReconciliationAdapter(context, items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
