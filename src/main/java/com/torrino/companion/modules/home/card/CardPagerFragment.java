/*
 * Hosts the card pager. It inflates a ViewPager layout and, once the view exists, attaches a
 * CardPagerAdapter built on the child fragment manager, so each card is a nested fragment.
 */
package com.torrino.companion.modules.home.card;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;

public final class CardPagerFragment extends BaseFragment {

    private CardPagerAdapter adapter;
    private ViewPager pager;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_card_viewpager, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.home_card_view_pager);
        // A new adapter, and so a fresh read of the NEW messages, is made each time the view is
        // created.
        adapter = new CardPagerAdapter(getChildFragmentManager(), view.getContext());
        pager.setAdapter(adapter);
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.card_view_pager_page_margin));
    }
}
