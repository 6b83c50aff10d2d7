/*
 * Builds the per-day history map for the calendar from the message and reading tables, then hands
 * it to the callback before load returns. Messages come from two queries: all types except
 * medication adjustments, plus only the viewed ones of that type, so unviewed adjustments are left
 * out. Messages and readings are bucketed by calendar day. Each day becomes a DayGroup whose
 * priority and count come from its messages and whose reading flag comes from its readings. Every
 * group's items, from both sources, are then sorted.
 */
package com.torrino.companion.modules.history;

import android.content.Context;

import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.MessageDao;
import com.torrino.companion.greendao.ReadingDao;
import com.torrino.companion.greendao.TimeWindow;
import com.torrino.companion.greendao.repository.MessageComparator;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.greendao.repository.ReadingRepository;
import com.torrino.companion.modules.home.notifications.HomeNotificationType;
import com.torrino.companion.service.notification.NotificationStatus;
import com.torrino.companion.util.DateUtils;
import com.torrino.companion.util.EnumUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.joda.time.LocalDate;

public final class CalendarDataLoader implements DataLoader
{
    private final String tag = this.getClass().getSimpleName();
    private HistoryListener listener = null;

    public CalendarDataLoader(HistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(final Context context, LoadCallback callback)
    {
        MessageRepository messageRepository = MessageRepository.getInstance(context);
        // every message that is not a medication adjustment
        QueryBuilder otherMessages = QueryBuilder.internalCreate(messageRepository.database.daoSession.messageDao)
                .where(new WhereCondition.PropertyCondition(MessageDao.Properties.MessageType, "<>?", HomeNotificationType.MEDADJ.name()));
        // medication adjustments that were viewed
        QueryBuilder viewedMedAdjustments = QueryBuilder.internalCreate(messageRepository.database.daoSession.messageDao)
                .where(MessageDao.Properties.MessageType.eq(HomeNotificationType.MEDADJ.name()),
                        MessageDao.Properties.Status.eq(NotificationStatus.VIEWED.name()));

        List<Message> messageList = new ArrayList<>();
        // By SQL comparison rules a row whose MessageType is null matches neither query, so such
        // messages are never loaded.
        List<Message> otherMessageList = otherMessages.build().list();
        List<Message> viewedMedAdjustmentList = viewedMedAdjustments.build().list();
        // One query excludes MEDADJ and the other requires it, so the two lists share no message.
        messageList.addAll(otherMessageList);
        messageList.addAll(viewedMedAdjustmentList);
        // Sorting before grouping keeps each day's message list in MessageComparator order.
        Collections.sort(messageList, new MessageComparator(messageRepository));

        ReadingRepository readingRepository = ReadingRepository.getInstance(context);
        // Readings come oldest first by time taken and are handled as TimeWindow rows.
        QueryBuilder readings = QueryBuilder.internalCreate(readingRepository.database.daoSession.readingDao)
                .orderAsc(ReadingDao.Properties.TimeTakenDtm);
        List<TimeWindow> readingList = readings.build().list();

        // Keys are day-level LocalDates, so entries at different times on one day share a list.
        Map<LocalDate, List<Message>> messageMap = new HashMap<LocalDate, List<Message>>();
        Map<LocalDate, List<TimeWindow>> readingsMap = new HashMap<LocalDate, List<TimeWindow>>();


        for (Message message : messageList) {
            Date date = message.createDtm;
            // Messages without a createDtm are dropped.
            if(date == null)continue;
            LocalDate dayKey = DateUtils.toLocalDate(date);
            if (!messageMap.containsKey(dayKey)) {
                messageMap.put(dayKey, new ArrayList<Message>());
            }
            messageMap.get(dayKey).add(message);
        }

        for (TimeWindow reading : readingList) {
            LocalDate dayKey = DateUtils.toLocalDate(reading.timeTakenDtm);
            if (!readingsMap.containsKey(dayKey)) {
                readingsMap.put(dayKey, new ArrayList<TimeWindow>());
            }
            readingsMap.get(dayKey).add(reading);
        }

        // Each day with messages, readings or both gets one DayGroup. Both passes look the group
        // up first, so the reading pass adds to groups the message pass made.
        Map<LocalDate, DayGroup> dayGroupMap = new HashMap<LocalDate, DayGroup>();


        for (Map.Entry<LocalDate, List<Message>> entry : messageMap.entrySet()) {
            DayGroup dayGroup = dayGroupMap.get(entry.getKey());
            if (dayGroup == null) {
                dayGroup = new DayGroup();
                dayGroupMap.put(entry.getKey(), dayGroup);
            }
            List<HomeNotificationType> types = new ArrayList<HomeNotificationType>();
            for (Message messageItem : entry.getValue()) {
                // Names match case-insensitively. A name with no matching constant counts as
                // OTHERS for priority, but the message is still listed.
                HomeNotificationType homeNotificationType = EnumUtils.valueOfIgnoreCase(HomeNotificationType.class,messageItem.messageType);
                if(homeNotificationType == null) {
                    homeNotificationType = HomeNotificationType.OTHERS;
                }
                types.add(homeNotificationType);
            }
            dayGroup.priority = Priority.getPriorityForMessageTypes(types);
            // count covers messages only. Example: a day with 3 messages and 2 readings ends with
            // count 3, 5 items and isReading true.
            dayGroup.count += entry.getValue().size();
            for (Message message : entry.getValue()) {
                dayGroup.items.add(new HistoryItem(message));
            }
        }

        for (Map.Entry<LocalDate, List<TimeWindow>> entry : readingsMap.entrySet()) {
            DayGroup dayGroup = dayGroupMap.get(entry.getKey());
            if (dayGroup == null) {
                dayGroup = new DayGroup();
                dayGroupMap.put(entry.getKey(), dayGroup);
            }
            for (TimeWindow reading : entry.getValue()) {
                dayGroup.items.add(new HistoryItem(reading));
            }
            // Any reading on the day sets the flag, which HistoryActivity turns into a checked
            // circle.
            dayGroup.isReading = true;
        }

        for (DayGroup d : dayGroupMap.values()) {
            // Messages and readings of a day are interleaved by HistoryItem's natural ordering.
            Collections.sort(d.items);
        }
        callback.onHistoryLoaded(dayGroupMap);

    }
}
