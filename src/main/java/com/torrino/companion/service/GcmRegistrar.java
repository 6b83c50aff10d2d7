/*
 * Obtains a GCM registration token once and keeps it in shared preferences. ensureRegistered
 * checks for a stored ID. Only when none is found does it start a background task that asks
 * InstanceID for a token, retrying with growing waits, and stores the first non-blank token. The
 * read and write helpers use the same preferences file and key, so once a token is stored, later
 * calls skip registration.
 */
package com.torrino.companion.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.android.gms.iid.InstanceID;
import com.torrino.companion.Merlin;
import com.torrino.companion.R;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;

/**
 * The anonymous AsyncTask is raw, so its generic calls are unchecked.
 */
@SuppressWarnings("unchecked")
public final class GcmRegistrar {

    /**
     * Starts GCM registration in the background unless a registration ID is
     * already stored.
     */
    public static void ensureRegistered(Context context) {
        // Any stored value, even an empty one, counts as registered; only a missing key starts
        // registration.
        String registration = getStoredRegistrationId(context);
        if (registration == null) {
            registerInBackground(context);
        }
    }

    private static void registerInBackground(final Context context) {

        new AsyncTask() {

            // Set in doInBackground.
            String registrationId = null;

            @Override
            protected final Object doInBackground(final Object[] params) {
                return doRegister();
            }

            @Override
            protected final void onPostExecute(final Object result) {
            }

            // Retries up to four times, doubling the wait after each failed attempt
            private String doRegister() {
                // Stays "fail" unless a non-blank token is stored.
                String result = "fail";
                InstanceID instanceID = InstanceID.getInstance(context);
                // Waits after failed attempts are 3000, 6000, 12000 and 24000 ms, which is at most
                // 45 s of sleep across the four attempts.
                long backoff = 3000L;
                boolean success = false;
                int noOfAttempt;
                for (noOfAttempt = 0; noOfAttempt <= 3 && !success; ++noOfAttempt) {
                    try {
                        final String gcmDefaultSenderId = Merlin.getAppContext().getString(R.string
                                .gcm_defaultSenderId);
                        String registration;
                        String SCOPE = "GCM";
                        // getToken must not run on the main thread; raising IOException here sends
                        // the attempt through the same wait-and-retry path.
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            throw new IOException("MAIN_THREAD");
                        }
                        registration = instanceID.getToken(gcmDefaultSenderId, SCOPE);
                        registrationId = registration;

                        // A blank token throws nothing, so the loop moves to the next attempt at
                        // once, without waiting.
                        if (StringUtils.isNotBlank(registrationId)) {
                            GcmRegistrar.storeRegistrationId(context, registrationId);
                            result = "success";
                            success = true;
                        }
                    } catch (IOException ioex) {
                        try {
                            Thread.sleep(backoff);
                            backoff *= 2;
                        } catch (InterruptedException e1) {
                            // An interrupt stops all further attempts, and the method returns
                            // "fail".
                            break;
                        }
                    }
                }
                return result;
            }
        }.execute(null, null, null);

    }

    private static String getStoredRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getString("REG_ID", null);
    }

    private static void storeRegistrationId(Context context, String registrationId) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putString("REG_ID", registrationId);
        // apply writes to disk in the background and does not report failure.
        editor.apply();
    }
}
