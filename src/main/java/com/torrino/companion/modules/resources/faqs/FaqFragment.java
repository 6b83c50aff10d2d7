/*
 * Shows the FAQ page in a WebView. On view creation it locks the screen to portrait, shows the
 * action bar, creates a FaqPresenterImpl and asks it for the FAQ URL. The presenter answers with
 * showUrl on success, or with onDismiss and a toast on failure. The progress bar is shown before
 * the request and hidden when a page finishes loading or the lookup fails.
 */
package com.torrino.companion.modules.resources.faqs;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;

/**
 * This screen displays the mobile-optimized FAQ web page.
 */
public final class FaqFragment extends BaseFragment implements FaqView {
    final String logTag = getClass().getSimpleName();
    private Context context;
    private ProgressBar progressBar;
    WebView webView;
    private FaqPresenter presenter;

    @Override
    public void onRetry() {
        // Shows the progress bar. It is called before the request starts, so the bar stays visible
        // until onPageFinished or a failed lookup calls onDismiss.
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss() {
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resources_faqs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Forces portrait, while LearningFragment resets the orientation to unspecified, so
        // switching between these tabs changes the allowed orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        context = view.getContext();
        progressBar = (ProgressBar) view.findViewById(R.id.resources_faqs_progress_bar);
        webView = (WebView) view.findViewById(R.id.resources_faqs_web_view);

        // Created after progressBar and webView are found, because the presenter's callbacks use
        // both.
        presenter = new FaqPresenterImpl(this);

        onRetry();
        this.webView.getSettings().setJavaScriptEnabled(true);

        // The client must be set before requestFaq. The model answers synchronously, so showUrl
        // can start loading before this method returns, and without the client onPageFinished
        // would never hide the progress bar.
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onDismiss();
                // Makes the WebView visible only once a page has fully loaded.
                webView.setVisibility(View.VISIBLE);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (error.getPrimaryError() < SslError.SSL_NOTYETVALID) {
                    handler.proceed();
                } else {
                    handler.cancel();
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });

        // request FAQ content from presenter
        presenter.requestFaq(context);
    }
}
