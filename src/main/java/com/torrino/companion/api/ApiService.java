/*
 * Declares the operations the app performs against the remote service: login, device registration,
 * user and home data, contacts, medications, messages and account changes. Every method takes a
 * Context first and a ResultCallback last and returns void, so results reach the caller only
 * through the callback. No method declares a checked exception.
 */
package com.torrino.companion.api;

import android.content.Context;

import com.torrino.companion.modules.account.model.HospitalStayRequest;
import com.torrino.companion.modules.account.model.PasswordChangeRequest;
import com.torrino.companion.modules.home.model.LastUpdateTimes;
import com.torrino.companion.modules.medadjustment.model.ReconciliationRequest;
import com.torrino.companion.modules.medications.model.ScheduleKey;
import com.torrino.companion.modules.resources.contact.model.ContactRecord;

public interface ApiService {

    void fetchUser(final Context c, final ResultCallback cb);

    void registerDevice(final Context c, final String userName, final String deviceInfo, final ResultCallback cb);

    void fetchTechSupport(final Context c, final ResultCallback cb);

    void fetchContacts(final Context c, final String patientId, final String lastUpdate, final ResultCallback cb);

    /**
     * The ids and the acknowledgement date are all plain strings, so callers format the date
     * themselves; no type here checks its format.
     */
    void acknowledgeMedicationChange(final Context c, final String patientId, final String medicationId,final String medChangeId, final String messageId, final String ackDate, final ResultCallback cb);

     /**
      * These calls take request objects rather than separate fields, so what they send is defined
      * by PasswordChangeRequest and HospitalStayRequest.
      */
     void submitPasswordChange(final Context c, final String userId, final PasswordChangeRequest passwordChangeRequest, ResultCallback cb);

     void submitAccountUpdate(final Context c, final String patientId, final HospitalStayRequest hospitalStayRequest, ResultCallback cb);

     void fetchHomeData(final Context c, final String userId, final boolean homeSync, final String localDate, final LastUpdateTimes lastUpdateTimes, ResultCallback cb);

     void submitContact(final Context c, final String patientId, final ContactRecord labContact, ResultCallback cb);

     void submitDecline(final Context c, final String patientId, final ReconciliationRequest request, ResultCallback cb);

     void submitMedScheduleTime(final Context c, final String patientId, final String medScheduleTimeId, final ScheduleKey scheduleKey, ResultCallback cb);

     void login(final Context c, final String email, final String password, ResultCallback cb);

     void submitUserProfile(final Context c, final String patientId, final String name,final String email, final String phone, final String role, ResultCallback cb);

     void acknowledgeMessage(final Context c, final String userId, final String messageId, final boolean read, ResultCallback cb);

     void fetchClinicContact(final Context c, final String patientId, final String medicationId, ResultCallback cb);
}
