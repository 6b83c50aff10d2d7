package com.torrino.companion.api;

import android.content.Context;

import com.torrino.companion.modules.account.model.HospitalStayRequest;
import com.torrino.companion.modules.account.model.PasswordChangeRequest;
import com.torrino.companion.modules.home.model.LastUpdateTimes;
import com.torrino.companion.modules.medadjustment.model.ReconciliationRequest;
import com.torrino.companion.modules.medications.model.ScheduleKey;
import com.torrino.companion.modules.resources.contact.model.ContactRecord;

/**
 * Operations that report their results through a ResultCallback instead of returning them. Every
 * method takes a Context as its first argument.
 */
public interface ApiService {

    void execute(final Context c, final ResultCallback cb);

    void registerDevice(final Context c, final String userName, final String deviceInfo, final ResultCallback cb);

    void fetch(final Context c, final ResultCallback cb);

    void fetchWithId(final Context c, final String tokenId, final String id, final ResultCallback cb);

    /**
     * The caller passes the URL, client credentials, token type, access token and token ID
     * explicitly, so nothing here has to look them up.
     */
    void fetchPatientData(final Context c, final String url, final String base64ClientCredentials,final String tokenType, final String accessToken, final String tokenId, final ResultCallback cb);

     void submitPasswordChange(final Context c, final String eMail, final PasswordChangeRequest passwordChangeRequest, ResultCallback cb);

     void submitAccountUpdate(final Context c, final String tokenId, final HospitalStayRequest hospitalStayRequest, ResultCallback cb);

     void submitHomeData(final Context c, final String tokenId, final boolean forgotPassword, final String forgotEmail, final LastUpdateTimes lastUpdateTimes, ResultCallback cb);

     void submitContact(final Context c, final String tokenId, final ContactRecord familyContact, ResultCallback cb);

     void submitDecline(final Context c, final String tokenId, final ReconciliationRequest request, ResultCallback cb);

     void submitMedication(final Context c, final String tokenId, final String testCollectedIdKey, final ScheduleKey medication, ResultCallback cb);

     void submitWithId(final Context c, final String tokenId, final String deviceToken, ResultCallback cb);

     /**
      * Takes the same arguments as fetchPatientData, for the submitting direction.
      */
     void submitPatientData(final Context c, final String url, final String base64ClientCredentials,final String tokenType, final String accessToken, final String tokenId, ResultCallback cb);

     void submitWithFlag(final Context c, final String tokenId, final String deviceToken, final boolean wasCorrect, ResultCallback cb);

     void deleteWithId(final Context c, final String tokenId, final String deviceToken, ResultCallback cb);
}
