/*
 * Listener for the acknowledgement flow; it adds nothing to FragmentListener.
 */
package com.torrino.companion.modules.medadjustment;

import com.torrino.companion.fragment.FragmentListener;

interface AckCallbacks extends FragmentListener {
}
