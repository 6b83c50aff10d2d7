/*
 * Turns server medication schedule rows into ScheduleTime models. Each row's id and schedule code
 * become the id and the TimeOfDay, and its start time is parsed as hours and minutes.
 * toScheduleList applies toSchedule to each row in input order.
 */
package com.torrino.companion.greendao.mapper;

import com.torrino.companion.greendao.MedScheduleTime;
import com.torrino.companion.modules.medications.model.ScheduleTime;
import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.util.DateUtils;
import com.torrino.companion.util.EnumUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MedScheduleMapper {
    private final String tag = getClass().getSimpleName();

    public static ScheduleTime toSchedule(MedScheduleTime serverSchedule) {
        Date time = parseScheduleTime(serverSchedule.scheduleStartTime, "med_schedule_start_time", serverSchedule.id);

        return new ScheduleTime(serverSchedule.id,
                EnumUtils.valueOfIgnoreCase(TimeOfDay.class, serverSchedule.medScheduleCd), time);
    }

    /**
     * Blank text, or any exception thrown while parsing with the "HH:mm" pattern, gives null, so a
     * ScheduleTime may carry no time.
     */
    public static Date parseScheduleTime(String scheduleTime, String fieldName, long id) {
        if (StringUtils.isNotBlank(scheduleTime)) {
            try {
                return DateUtils.parseDateTime(scheduleTime, "HH:mm");
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * An empty input list gives an empty result.
     */
    public static List<ScheduleTime> toScheduleList(List<MedScheduleTime> serverList) {
        List<ScheduleTime> scheduleTimes = new ArrayList<>();
        for (MedScheduleTime schedule : serverList) {
            scheduleTimes.add(toSchedule(schedule));
        }
        return scheduleTimes;
    }

}
