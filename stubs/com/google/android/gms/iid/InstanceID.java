package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GCM InstanceID, which no registry serves and whose push
 * service can't be reached from here. It issues a registration token for a sender and scope, keeps
 * it in its own preferences and hands the same token back until the app's data is cleared.
 */
public class InstanceID {

    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getApplicationContext().getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Issues a token, or hands back the one already issued for this sender and scope.
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = authorizedEntity + "|" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            // Tokens are made locally from a random UUID and the sender, not fetched from GCM's
            // servers, and deleteToken, getId and deleteInstanceID are absent.
            token = UUID.randomUUID().toString().replace("-", "") + ":" + authorizedEntity;
            store.edit().putString(key, token).commit();
        }
        return token;
    }
}
