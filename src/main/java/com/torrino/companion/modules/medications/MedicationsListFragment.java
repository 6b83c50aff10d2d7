package com.torrino.companion.modules.medications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.medications.details.MedicationDetailsFragment;
import com.torrino.companion.modules.medications.model.Medication;
import com.torrino.companion.modules.medreminders.MedicationReminderActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * View implementation for the screen
 * that shows the list of medications
 */
public final class MedicationsListFragment extends BaseFragment implements MedicationsView {

    private final String tag = getClass().getSimpleName();

    /**
     * The view's context
     */
    private Context context = null;

    /**
     * The presenter for this view
     */
    private MedicationsPresenter presenter = null;

    /**
     * Progress indicator
     */
    private ProgressBar progressBar = null;

    /**
     * The action bar title
     */
    private TextView titleView = null;

    /**
     * The list of medications
     */
    private RecyclerView recyclerView = null;

    /**
     * Adapter for the list of medications
     */
    private MedicationsAdapter adapter = null;

    /**
     * By default, the menu can be seen
     */
    private boolean menuEnabled = true;

    /**
     * By default, the list items are
     * clickable (open the medication details)
     */
    private boolean clickable = true;

    /**
     * Adapter for the list of medications
     */
    final class MedicationsAdapter extends RecyclerView.Adapter<MedicationViewHolder> {

        /**
         * The medications shown in the list
         */
        List<Medication> items;

        /**
         * Ctor
         * @param medications the medications to show
         */
        public MedicationsAdapter(List<Medication> medications) {
            items = medications;
        }

        @Override
        public int getItemCount() { return items.size(); }

        @Override
        public MedicationViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            return new MedicationViewHolder(inflater, parent);
        }

        @Override
        public void onBindViewHolder(final MedicationViewHolder holder, final int position) {
            // The holder keeps the medication so that a tap can pass it to the details screen.
            final Medication medication = items.get(position);

            holder.medication = medication;

            //drug info, including name, trade name and dose
            holder.drugInfoView.setText(String.format("%s %s %s",
                    medication.name,
                    Html.fromHtml(medication.tradeName),
                    medication.dose));

            //dosage info (can contain both frequency and form)
            StringBuilder dosageInfo = new StringBuilder();
            if(StringUtils.isNotEmpty(medication.frequency)) {
                dosageInfo.append(medication.frequency);
            }
            if(StringUtils.isNotEmpty(medication.form)) {
                // The separator goes in only when frequency text precedes it, e.g. "Twice daily |
                // 2.0 Tablet".
                if(dosageInfo.length() > 0) {
                    dosageInfo.append(" | ");
                }
                dosageInfo.append(medication.form);
            }
            holder.dosageInfoView.setText(dosageInfo);

            //added
            holder.addedView.setText(medication.addedText);
        }
    };

    /**
     * Provides a reference to the views for each data item.  Complex data items may need more than
     * one view per item, and you provide access to all the views for a data item in a view holder.
     */
    final class MedicationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The entire parent layout
         */
        private final LinearLayout itemLayout;

        /**
         * Drug info
         */
        final TextView drugInfoView;

        /**
         * Dosage info
         */
        final TextView dosageInfoView;

        /**
         * When the medication was added
         */
        final TextView addedView;

        /**
         * The medication bound to this holder
         */
        Medication medication;

        /**
         * Our ctor
         * @param inflater the LayoutInflater that will provide the individual
         *             item view for this holder view
         */
        public MedicationViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Each holder reads clickable once, here. Holders created before setItemsClickable
            // runs keep their listener state.
            super(inflater.inflate(R.layout.medications_list_item, parent, false));

            itemLayout = (LinearLayout)itemView.findViewById(R.id.medication_list_item_linear_layout);

            if(clickable) {
                itemLayout.setOnClickListener(this);
            }

            drugInfoView = (TextView)itemView.findViewById(R.id.medications_list_item_drug_info_text_view);
            dosageInfoView = (TextView)itemView.findViewById(R.id.medications_list_item_drug_dosage_info_text_view);
            addedView = (TextView)itemView.findViewById(R.id.medications_list_item_medication_added_text_view);
        }

        @Override
        public void onClick(View view) {
            MedicationDetailsFragment medsFrag = new MedicationDetailsFragment();
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            // The medication is passed as JSON. The key must match the one
            // MedicationDetailsFragment.onAttach reads back.
            String details = gson.toJson(medication, Medication.class);
            bundle.putString("arg_medication_details_fragment", details);
            medsFrag.setArguments(bundle);

            //launch!
            final FragmentTransaction transaction = getFragmentManager().beginTransaction();

            // Uses the activity's container id, so the details screen appears in the same
            // container as this list.
            transaction.replace(R.id.medications_fragment_container, medsFrag, "MED_DETAILS_FRAG");
            transaction.addToBackStack("MEDICATIONS_FRAG");
            transaction.commit();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retains the fragment instance across configuration changes. The view, presenter and
        // adapter are still rebuilt in onViewCreated.
        setRetainInstance(true);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.medications_list, container, false);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)  {
        inflater.inflate(R.menu.menu_action_bar, menu);

        // Clicks on a custom action view do not reach onOptionsItemSelected. The listener below
        // forwards them by hand.
        final MenuItem menuItem = menu.findItem(R.id.menu_item_custom);

        // Get the layout and set the button title
        RelativeLayout relativeLayout = (RelativeLayout) menuItem.getActionView();
        TextView customMenuTextView=(TextView)relativeLayout.findViewById(R.id.action_bar_menu_textview);
        customMenuTextView.setText(R.string.label_gb_times);

        // Set the custom action listener
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_item_custom: {

                // navigate to medication reminder
                Intent medicationReminder = new Intent(getActivity().getApplicationContext(), MedicationReminderActivity.class);
                // CLEAR_TOP: if the reminder activity is already in the task, the activities above
                // it are closed instead of stacking a second copy.
                medicationReminder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(medicationReminder);

                return true;
            }
            case android.R.id.home: {

                // up navigation: close this screen
                getActivity().finish();

                return true;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // setMenuEnabled calls invalidateOptionsMenu, which runs this again. A disabled menu is
        // emptied after inflation.
        if (!menuEnabled) {
            menu.clear();
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.context = view.getContext();
        // The title view is looked up in the activity's layout because it lives in the action bar,
        // not in this fragment's view.
        titleView = (TextView)getActivity().findViewById(R.id.action_bar_title);
        progressBar = (ProgressBar)view.findViewById(R.id.medications_list_progress_bar);
        recyclerView = (RecyclerView)view.findViewById(R.id.medications_list_recycler_view);

        presenter = new MedicationsListPresenter(this);

        titleView.setText(getResources().getString(R.string.label_gb_medications));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        //the adapter - this populates our [RecyclerView] with the list of medications
        adapter = new MedicationsAdapter(new ArrayList<Medication>());
        recyclerView.setAdapter(adapter);

        //load the account type, then the medications for this view
        presenter.loadAccountType(context);
        presenter.loadMedications(context);
    }

    /**
     * Replaces the adapter's items and refreshes
     * the RecyclerView
     */
    @Override
    public final void showMedications(List<Medication> medications) {
        // Replaces the list reference itself, so the adapter shows exactly the list it is given.
        if(adapter != null) {
            adapter.items = medications;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setItemsClickable(final boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public final void onRetry() {
        // Shown while loading. onDismiss hides it on both the loaded and the no-medications path.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDismiss() {
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public final void setMenuEnabled(boolean enabled) {
        menuEnabled = enabled;

        getActivity().invalidateOptionsMenu();
    }
}
