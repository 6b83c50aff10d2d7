package com.torrino.companion.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.torrino.companion.R;
import com.torrino.companion.util.KeyboardUtils;

import java.lang.reflect.Field;

/**
 * Base fragment with methods inherited by all child fragments
 */
abstract public class BaseFragment extends Fragment {
    // Tag used for debugging and logging purposes
    private final String tag = this.getClass().getSimpleName();

    /**
     * Notify activity
     */
    public final void notifyActivity() {
        // Returns silently when detached; otherwise the host must be a BaseActivity or the cast
        // throws ClassCastException.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).notifyActivity();
        }
    }

    /**
     * Hide keyboard on touch
     *
     * @param view
     */
    public final void hideKeyboardOnTouch(final View view) {
        // hide keyboard when non-EditText field touched
        if(!(view instanceof EditText)) {
            // This replaces any touch listener already set on the view, including on ViewGroups
            // themselves. EditText views are skipped so tapping a field keeps the keyboard open.
            view.setOnTouchListener(new View.OnTouchListener() {
                public final boolean onTouch(View v, MotionEvent event) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    // Returning false leaves the touch unconsumed, so clicks, scrolling and focus
                    // still reach the view.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion
        if (view instanceof ViewGroup) {
            // Recursion reaches every descendant, so views added after this call get no listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                hideKeyboardOnTouch(innerView);
            }
        }
    }

    /**
     * Show a toast notification
     *
     * @param message to display
     */
    public final void showToast(final String message) {
        final Context context = getActivity();

        // A detached fragment has no context, and the toast is then dropped instead of failing.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dialog is a a top-level UI container for a message the user should know
     *
     * @param message to display
     */
    public final void showErrorDialog(final String message) {
        // Not cancelable, so back or outside taps cannot close it; only the OK button dismisses.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.label_gb_mymerlin))
                .setMessage(message)
                .setCancelable(false)
                .setIcon(R.drawable.ic_exclamation_red)
                .setPositiveButton(getString(R.string.label_gb_ok), new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear the child fragment manager through reflection once detached
        try {
            // The private field name must match the support library's Fragment. If it is absent,
            // the RuntimeException below crashes the detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // The field is reset only after super.onDetach() has run.
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
