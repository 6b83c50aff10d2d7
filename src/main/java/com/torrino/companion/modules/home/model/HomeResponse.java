/*
 * Gson target for the home-data reply that syncUser receives: the account, messages, readings,
 * medication acknowledgements, schedule times and compatibility data. syncUser stores each list
 * only when it is present and not empty.
 */
package com.torrino.companion.modules.home.model;

import com.google.gson.annotations.SerializedName;
import com.torrino.companion.modules.compatibility.CompatibilityMessage;
import com.torrino.companion.modules.medadjustment.model.MedChangeAck;
import com.torrino.companion.modules.medications.model.MedicationScheduleDto;

import java.util.List;

public class HomeResponse {

    @SerializedName("user")
    public User user;

    @SerializedName("messages")
    public List<MessageItem> messages;

    @SerializedName("readings")
    public List<ReadingItem> readings;

    @SerializedName("medications")
    public List<MedChangeAck> medications;

    @SerializedName("medScheduleTimes")
    public List<MedicationScheduleDto> medScheduleTimes;

    @SerializedName("compatibilityResponse")
    public CompatibilityMessage compatibilityResponse;
}
