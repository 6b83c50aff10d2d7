/*
 * First registration step, where the user enters a device serial and picks a date of birth for a
 * patient lookup. The fragment is the view for a PatientLookupPresenterImpl it creates: the Next
 * button sends both texts to the presenter, which calls back into showEmptyFieldErrors,
 * showNoPatientMatch or showRegisterUserForm. The picked date lives both in selectedDate and as
 * yyyy-MM-dd text in dobTextView, and it is the text, not the Date, that is submitted and handed
 * on. On a match, the form fragment replaces this one through a back-stack transaction.
 */
package com.torrino.companion.modules.registration;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.fragment.DatePickerFragment;
import com.torrino.companion.service.GcmRegistrar;
import com.torrino.companion.util.KeyboardUtils;

import org.apache.commons.lang3.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Manages patient lookup activity as part of the registration process
 */
public final class PatientLookupFragment extends BaseFragment implements View.OnClickListener,
        PatientLookupView {

    private final String logTag = this.getClass().getSimpleName();
    /**
     * Last picked birth date, or null when none is picked or the picker was cleared; it lives on
     * the fragment instance, so it outlasts a rebuild of the view.
     */
    Date selectedDate = null;
    TextView dobTextView = null;
    /**
     * Pattern shared by display and submission, so 5 January 1980 becomes 1980-01-05, and that
     * text is what the presenter and the registration form receive.
     */
    final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private PatientLookupPresenter presenter;
    private EditText deviceEditText;
    private TextView actionBarTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_welcome_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Turns on the options menu so the home arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        actionBarTitle = (TextView) getActivity().findViewById(R.id.action_bar_title);
        actionBarTitle.setText(getResources().getString(R.string.label_gb_register));
        dobTextView = (TextView) view.findViewById(R.id.register_welcome_fragment_dob_text_view);
        deviceEditText = (EditText) view.findViewById(R.id
                .register_welcome_fragment_edit_text_patient_device);
        view.findViewById(R.id.register_welcome_fragment_button_next).setOnClickListener(this);

        // A new presenter is built with each new view, holding this fragment as the target of its
        // callbacks.
        presenter = new PatientLookupPresenterImpl(this);
        GcmRegistrar.ensureRegistered(view.getContext());

        view.setOnTouchListener(new HideKeyboardTouchListener());

        // Restores the earlier pick when the view is created again for a living instance, such as
        // on return from the back stack.
        if (selectedDate != null) {
            dobTextView.setText(dateFormat.format(selectedDate.getTime()));
        }

        dobTextView.setOnClickListener(new View.OnClickListener() {
            /**
             * Event listener for date of birth press
             * @param view (View)
             */
            @Override
            public void onClick(View view) {
                DatePickerFragment dpFragment = new DatePickerFragment();
                Calendar selectedCal = Calendar.getInstance();
                Bundle args = new Bundle();

                // With no earlier pick, the picker opens on today's date, because
                // Calendar.getInstance starts at the current time.
                if (selectedDate != null) {
                    selectedCal.setTime(selectedDate);
                }

                // Calendar.MONTH is zero-based, so January is passed as 0; onDateSet gets the same
                // base back and hands it straight to Calendar.set.
                args.putInt("year", selectedCal.get(Calendar.YEAR));
                args.putInt("month", selectedCal.get(Calendar.MONTH));
                args.putInt("day", selectedCal.get(Calendar.DAY_OF_MONTH));
                args.putBoolean("clear_button", false);
                args.putBoolean("range_enabled", false);
                args.putLong("mindate", 0);
                args.putLong("maxdate", 0);
                dpFragment.setArguments(args);

                dpFragment.dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Date result;
                        // A 0/0/0 date counts as a cleared choice: the field is emptied and
                        // selectedDate becomes null.
                        if (year == 0 && month == 0 && day == 0) {
                            dobTextView.setText(null);
                            result = null;
                        } else {
                            Calendar dobCal = Calendar.getInstance();
                            // set replaces only year, month and day and keeps the current time of
                            // day, which the date-only format hides; picking 1980, 0, 5 shows
                            // 1980-01-05.
                            dobCal.set(year, month, day);
                            dobTextView.setText(dateFormat.format(dobCal.getTime()));
                            // Clears an empty-field error left by showEmptyFieldErrors.
                            dobTextView.setError(null);
                            result = dobCal.getTime();
                        }
                        selectedDate = result;
                    }
                };
                dpFragment.show(getActivity().getSupportFragmentManager(), "datepicker");
            }
        });
    }

    /**
     * Action button press handling
     * @param item (MenuItem)
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home hides the keyboard first, then pops the fragment back stack.
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.hideKeyboard(getActivity());
            getFragmentManager().popBackStack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Custom touch listener for hiding virtual keyboard on touch
     */
    private class HideKeyboardTouchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent ev) {
            KeyboardUtils.hideKeyboard(getActivity());
            // Returning false leaves the touch unconsumed, so the view's normal touch handling
            // still runs after the keyboard is hidden.
            return false;
        }
    }

    /**
     * On click listener for patient lookup "next" button
     * @param view (View)
     */
    @Override
    public void onClick (View view) {
        KeyboardUtils.hideKeyboard(getActivity());
        // Both values go to the presenter as raw text, so a cleared date is sent as an empty
        // string.
        presenter.lookupPatient(getActivity(), deviceEditText.getText().toString(), dobTextView
                        .getText().toString()
        );
    }

    /**
     * Show empty field errors
     */
    @Override
    public void showEmptyFieldErrors() {
        // The toast always appears; each blank field then also gets an inline error, and a field
        // holding only spaces counts as blank.
        Toast.makeText(getActivity(), getString(R.string.msg_gb_empty_field), Toast.LENGTH_LONG)
                .show();
        if (StringUtils.isBlank(dobTextView.getText().toString())) {
            dobTextView.setError(getString(R.string.msg_gb_empty_field));
        }
        if (StringUtils.isBlank(deviceEditText.getText().toString())) {
            deviceEditText.setError(getString(R.string.msg_gb_empty_field));
        }
    }

    /**
     * Show no patient match error dialog
     */
    @Override
    public void showNoPatientMatch() {
        showErrorDialog(getString(R.string.msg_gb_no_patient_match));
    }

    /**
     * Open registration form
     */
    @Override
    public void showRegisterUserForm() {
        final RegistrationFormFragment formFragment = new RegistrationFormFragment();
        final Bundle bundle = new Bundle();
        // RegistrationFormFragment reads these two keys in onViewCreated, so the names must match
        // there.
        bundle.putString("PATIENT_DEVICE", deviceEditText.getText().toString());
        bundle.putString("PATIENT_DOB", dobTextView.getText().toString());
        formFragment.setArguments(bundle);
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.register_fragment_container,
                formFragment, "REGISTER_USER_FRAG"
        );
        // Adding this to the back stack lets home on the form pop back to this lookup screen.
        ft.addToBackStack("PATIENT_LOOKUP_FRAG");
        ft.commit();
    }

    /**
     * No progress indicator is shown during lookup
     */
    @Override
    public void showProgress() {

    }

    /**
     * No progress indicator to hide
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void onRetry() {
        // Retry and dismiss map to the progress hooks, which are empty in this fragment, so
        // neither has a visible effect here.
        showProgress();
    }

    @Override
    public void onDismiss() {
        hideProgress();
    }
}
