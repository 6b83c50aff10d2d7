/*
 * Service failure kinds, each tied to a string resource. toString looks that resource up through
 * the application context on every call, so both kinds show the same text.
 */
package com.torrino.companion.api.response;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;

public enum ServiceErrorType
{
    ResponseFailure(R.string.msg_gb_no_service),
    ServerFailure(R.string.msg_gb_no_service);

    private final int localStringResId;

    private ServiceErrorType(int localStringResId) {
        this.localStringResId = localStringResId;
    }

    @Override
    public final String toString() {
        return Merlin.getAppContext().getString(this.localStringResId);
    }
}
