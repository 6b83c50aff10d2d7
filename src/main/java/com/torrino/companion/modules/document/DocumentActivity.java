/*
 * Activity that opens a stored document using the id in its intent extras. createFragment hands
 * the id to DocumentPresenterImpl, whose repository lookup answers synchronously. As a result,
 * showDocument swaps a PdfFragment into the container before createFragment returns, and errors go
 * to showToast.
 */
package com.torrino.companion.modules.document;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;
import com.torrino.companion.fragment.PdfFragment;

/**
 * Hosts document viewer.
 *
 */
public class DocumentActivity extends BaseActivity implements DocumentView {
    private final String tag = getClass().getSimpleName();
    private DocumentPresenter documentPresenter;

    @Override
    public final void showDocument(final String title, final String pdfLocation) {
        // Set title and load document.
        final PdfFragment fragment = PdfFragment.newInstance(title, pdfLocation);

        // Add to the view hierarchy.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.document_fragment_container, fragment, "document_activity_tag");
        // Because of the back-stack entry, a back press first removes the PDF fragment before the
        // activity itself is closed.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public final void onRetry() {
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final Fragment createFragment() {
        // Let the system choose the orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        documentPresenter = new DocumentPresenterImpl(this);
        final Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            finish();
        } else {
            final long contentId = bundle.getLong("document_id", -1L);
            // Only ids of 0 or more load. A missing document_id reads as -1 and leaves the
            // container empty, while a missing extras bundle finishes the activity.
            if (-1L < contentId) {
                documentPresenter.loadDocument(this, contentId);
            }
        }
        // Returns no fragment, since any document fragment was already placed by showDocument.
        return null;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.my_merlin_document_viewer;
    }

    @Override
    public final int getContainerId() {
        return R.id.document_fragment_container;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // The action-bar home button closes the activity directly, skipping the fragment back
        // stack.
        if(android.R.id.home == id) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
