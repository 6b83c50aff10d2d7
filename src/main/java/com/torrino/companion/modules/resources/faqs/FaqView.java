/*
 * Adds showUrl to the FragmentListener contract for the FAQ screen.
 */
package com.torrino.companion.modules.resources.faqs;

import com.torrino.companion.fragment.FragmentListener;

/**
 * Defines FAQ interface to the view.
 * @see R.layout#resources_faqs_fragment
 */
interface FaqView extends FragmentListener {
    void showUrl(String url);
}
