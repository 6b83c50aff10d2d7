/*
 * Callback that hands a loaded StatusResult to the home screen.
 */
package com.torrino.companion.modules.home;

import com.torrino.companion.modules.home.model.StatusResult;

interface HomeListener {
    void onStateLoaded(StatusResult statusResult);
}
