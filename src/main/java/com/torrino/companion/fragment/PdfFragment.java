package com.torrino.companion.fragment;

import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrino.companion.R;
import org.apache.commons.lang3.StringUtils;

/**
 * Fragment using a WebView to render backing HTML file of PDF.
 */
public final class PdfFragment extends Fragment {
    /**
     * Read from the arguments, which a fragment restored after a rotation or a process death keeps.
     */
    private String title, htmlUrl;
    // Tag used for debugging and logging purposes
    final String tag = this.getClass().getSimpleName();
    private WebView webView;
    ProgressDialog progressDialog;

    public static PdfFragment newInstance(final String aTitle, final String pdfUrl) {
        final PdfFragment fragment = new PdfFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("title", aTitle);
        // Only the first ".pdf" is replaced: "docs/guide.pdf" becomes "docs/guide.html", and
        // "a.pdfs/x.pdf" becomes "a.htmls/x.pdf". A null pdfUrl throws here.
        arguments.putString("html_url", pdfUrl.replaceFirst("\\.pdf", ".html"));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_merlin_pdf_fragment, container, false);

        // allow user to make UI hide and show
        view.setOnTouchListener(new View.OnTouchListener() {
            // State belongs to this listener, so each newly created view starts with the UI shown.
            boolean uiHidden = false;
            @Override
            public final boolean onTouch(View v, MotionEvent motionEvent) {

                if(uiHidden) {  // User taps with UI hidden beings UI to visible
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                    ((AppCompatActivity)getActivity()).getSupportActionBar().show();
                    uiHidden = false;
                } else {        // User taps with UI being visible causes UI to be hidden
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
                    ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
                    uiHidden = true;
                }
                // The touch is left unconsumed so it still reaches the views underneath.
                return false;
            }
        });
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = getArguments().getString("title");
        htmlUrl = getArguments().getString("html_url");

        // get reference to webView and progressDialog
        webView = (WebView) view.findViewById(R.id.my_merlin_pdf_webview);
        // The dialog cannot be cancelled, so it stays up until the page finishes or the early
        // return below dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(title);
        progressDialog.setMessage(getString(R.string.label_gb_buffering));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // When this check passes, nothing is loaded and the dialog is dismissed straight away.
        if(StringUtils.isBlank(htmlUrl)) {
            progressDialog.dismiss();
            return;
        }

        // enable JavaScript and load url to file
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(htmlUrl);

        // The client is set after loadUrl, so callbacks before it is attached go to the default
        // client.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }

            @Override
            public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                if(error.getPrimaryError() < SslError.SSL_NOTYETVALID) {   // no known SSL error, proceed
                    handler.proceed();
                } else {                            // there was an issue with SSL cert, so cancel and propagate
                    handler.cancel();
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });
    }
}
