/*
 * Shows the About page as an expandable list backed by AboutAdapter.
 */
package com.torrino.companion.modules.account.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;

public final class AboutFragment extends BaseFragment
{
    private final String tag = getClass().getSimpleName();
    private Context context = null;
    private ExpandableListView expandableListView = null;

    private AboutAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_about_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context comes from the created view, so it is only set once the view exists.
        context = view.getContext();

        expandableListView = (ExpandableListView) view.findViewById(R.id.account_about_expandable_list_view);
        // A new adapter is made each time the view is created, so its cached child views,
        // including the WebView, belong to this view alone and are rebuilt when the view is
        // recreated.
        adapter = new AboutAdapter(context, getLayoutInflater(null));

        expandableListView.setAdapter(adapter);
    }
}
