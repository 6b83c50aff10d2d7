/*
 * Shows the registration terms of use and records the user's answer. While the view is created, it
 * looks up the cached terms record for the device language and turns its PDF URL into an HTML one.
 * It shows a progress dialog and loads that page into a WebView, enabling Accept and closing the
 * dialog when the page finishes. If no URL is found, Accept is disabled and no page is loaded.
 * Accept and Decline go through TermsPresenterImpl, which either swaps in the patient lookup
 * fragment or finishes the activity.
 */
package com.torrino.companion.modules.registration;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.greendao.CachedRecord;
import com.torrino.companion.greendao.repository.ContentRepository;

import org.apache.commons.lang3.StringUtils;

import java.util.Locale;

public final class TermsFragment extends BaseFragment implements TermsView, View.OnClickListener {
    final String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * Non-null only while a dialog is showing; onDismiss resets it so a second dismiss does
     * nothing.
     */
    private ProgressDialog progressDialog = null;
    private String url;
    private TextView actionBarTitle;

    private TermsPresenter presenter;

    /**
     * Notify UI that the system is busy with processing.
     */
    @Override
    public void onRetry() {
        // Each call creates a new dialog, and it cannot be cancelled by the user, so it stays up
        // until onDismiss runs.
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.show();
    }

    /**
     * Notify UI that the system is done with processing.
     */
    @Override
    public void onDismiss() {
        // Handle the Progress dialog
        if (progressDialog != null) {
            this.progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void closeFlow() {
        getActivity().finish();
    }

    /**
     * Replaces the Terms and Conditions View with the Patient Lookup View
     */
    @Override
    public void showLookupPatient() {
        PatientLookupFragment fragment = new PatientLookupFragment();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.register_fragment_container, fragment, "LOOKUP_PATIENT_FRAG");
        // Adding to the back stack means Back from the lookup screen brings the terms screen back
        // instead of leaving the flow.
        ft.addToBackStack("TC_ACCEPTANCE_FRAG");
        ft.commit();
    }

    /**
     * @param v The "Accept" or "Decline" button was selected
     *          If the button was "Accept" move to Patient Lookup View
     *          if it was "Decline" close the flow
     */

    @Override
    public void onClick(View v) {
        // Both buttons only report the answer; the presenter decides between showing the lookup
        // and closing the flow.
        switch (v.getId()) {
            case R.id.register_tc_button_decline:
                presenter.onTermsAnswered(false);
                break;
            case R.id.register_tc_button_accept:
                presenter.onTermsAnswered(true);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Look up the cached terms document for the current language
        ContentRepository contentRepository = ContentRepository.getInstance(getActivity().getApplicationContext());
        Locale locale = Locale.getDefault();
        // The record is looked up by language code only, with the "registration" key and the "PDF"
        // type; when no record exists, url stays null.
        CachedRecord record = contentRepository.findByLocaleAndKey((locale == null ? new Locale("en", "USA") : locale).getLanguage(), "registration", "PDF");

        if (record != null) {
            // load the html version of the pdf document
            this.url = record.url.replaceFirst("\\.pdf", ".html");
        }

        return inflater.inflate(R.layout.register_tc_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = view.getContext();

        actionBarTitle = (TextView) getActivity().findViewById(R.id.action_bar_title);
        actionBarTitle.setText(getResources().getString(R.string.label_gb_terms_of_use));

        // The dialog is shown before the URL check, so each path below must dismiss it.
        onRetry();

        final Button btnAccept = (Button) view.findViewById(R.id.register_tc_button_accept);

        view.findViewById(R.id.register_tc_button_decline).setOnClickListener(this);
        view.findViewById(R.id.register_tc_button_accept).setOnClickListener(this);

        // The presenter is created before the early return, so Decline still works when no terms
        // page is available.
        presenter = new TermsPresenterImpl(this);

        // Without a URL nothing is loaded, so Accept is disabled and the user can only decline.
        if (StringUtils.isBlank(this.url)) {
            btnAccept.setEnabled(false);
            onDismiss();
            return;
        }

        // The WebView is looked up in the activity's layout, not in this fragment's inflated view.
        final WebView webView = (WebView) getActivity().findViewById(R.id.register_tc_fragment_container);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(this.url);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Accept becomes usable only once a page has finished loading, which is also when
                // the dialog is closed.
                btnAccept.setEnabled(true);
                onDismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (error.getPrimaryError() < SslError.SSL_NOTYETVALID) {
                    handler.proceed();
                } else {
                    handler.cancel();
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });
    }
}
