/*
 * One page listing the items of a single time-of-day bucket. newInstance stores a 1-based page
 * number, onCreate reads it, and onCreateView maps it to a TimeOfDay and asks the presenter to
 * load that bucket, which calls back into showItems before onCreateView returns. Tapping a row, or
 * the select-all button, flips completed flags in place, persists each through
 * MedReminderManager.toggleMedicationForBucket and redraws the list.
 */
package com.torrino.companion.modules.medreminders.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrino.companion.R;
import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.modules.medreminders.MedReminderManager;
import com.torrino.companion.modules.medreminders.model.MedScheduleItem;

import java.util.List;

public final class MedReminderListFragment extends Fragment implements BucketView {

    private final String tag = getClass().getSimpleName();
    private ListView listView;
    private MedReminderAdapter adapter = null;
    private List<MedScheduleItem> items;
    private Button selectAllButton;
    private BucketPresenter presenter;
    private int pageNumber;

    /**
     * position is 1-based: onCreateView reads buckets[position - 1], so 1 picks the first
     * TimeOfDay name and 0 would be out of range.
     */
    public static MedReminderListFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", position);
        MedReminderListFragment frag =
          new MedReminderListFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showItems(List<MedScheduleItem> itemList) {
        // The select-all button is set to GONE each time items are shown.
        selectAllButton.setVisibility(View.GONE);

        items = itemList;
        adapter = new MedReminderAdapter(getActivity(), itemList);
        this.listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reads the items field, which holds the list last passed to showItems.
                MedScheduleItem item = items.get(position);
                // Toggle the taken flag, then persist it
                item.completed = !item.completed;
                MedReminderManager.getInstance()
                  .toggleMedicationForBucket(item);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is set only when the fragment is made through newInstance.
        pageNumber =
          getArguments().getInt("ARG_PAGE");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LinearLayout layout = (LinearLayout)
          inflater.inflate(R.layout.medication_reminder_list_page_fragment, container, false);
        listView = (ListView) layout.findViewById(R.id.medication_reminder_list);
        selectAllButton = (Button) layout.findViewById(R.id.medication_reminder_select_all_button);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks whether every item is already taken; an empty list leaves this true and
                // the loops below do nothing.
                boolean areAllSelected = true;
                for (MedScheduleItem item : items) {
                    if (!item.completed) {
                        areAllSelected = false;
                        break;
                    }
                }

                // If all were taken, all are cleared; otherwise all become taken. [true, false]
                // becomes [true, true], and [true, true] becomes [false, false].
                for (MedScheduleItem item : items) {
                    item.completed = !areAllSelected;
                    // Each item is persisted separately, including those whose flag did not
                    // change.
                    MedReminderManager.getInstance()
                      .toggleMedicationForBucket(item);
                }

                adapter.notifyDataSetChanged();
            }
        });

        presenter = new BucketPresenterImpl(this);

        // Loading is synchronous through presenter, loader and showItems, so items and adapter are
        // set before the click handlers can run; getItemsForBucket needs refreshFromDB to have
        // filled the manager's cache.
        String[] buckets = MedReminderManager.getInstance().getAllBuckets();

        TimeOfDay  bucket =
          TimeOfDay.valueOf(buckets[pageNumber - 1]
            .toUpperCase
              ());

        presenter.loadBucket(bucket);
        return layout;
    }
}
