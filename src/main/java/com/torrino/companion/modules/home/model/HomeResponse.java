package com.torrino.companion.modules.home.model;

import com.torrino.companion.modules.compatibility.CompatibilityMessage;
import com.torrino.companion.modules.medadjustment.model.MedChangeAck;
import com.torrino.companion.modules.medications.model.MedicationScheduleDto;

import java.util.List;

/**
 * Reply to the home sync. syncUser stores only the parts that are non-null and non-empty, and it
 * clears compatibility data when compatibilityResponse is null.
 */
public class HomeResponse {

    @com.google.a.a.c(a = "user")
    public User user;

    @com.google.a.a.c(a = "messages")
    public List<MessageItem> messages;

    @com.google.a.a.c(a = "readings")
    public List<ReadingItem> readings;

    @com.google.a.a.c(a = "medications")
    public List<MedChangeAck> medications;

    @com.google.a.a.c(a = "medScheduleTimes")
    public List<MedicationScheduleDto> medScheduleTimes;

    @com.google.a.a.c(a = "compatibilityResponse")
    public CompatibilityMessage compatibilityResponse;
}
