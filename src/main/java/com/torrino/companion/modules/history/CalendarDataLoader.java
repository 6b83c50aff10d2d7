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

import org.b.a.n;

/**
 * Groups messages and readings by the day key from DateUtils.toLocalDate into one DayGroup per
 * day.
 */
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
        a.a.a.d.h messages = a.a.a.d.h.a(messageRepository.dbHelper.daoSession.messageDao)
                .a(new a.a.a.d.j.b(MessageDao.Properties.MessageType, "<>?", HomeNotificationType.MEDADJ.name()));
        // medication adjustments that were viewed
        a.a.a.d.h messageMedAds = a.a.a.d.h.a(messageRepository.dbHelper.daoSession.messageDao)
                .a(MessageDao.Properties.MessageType.a(HomeNotificationType.MEDADJ.name()),
                        MessageDao.Properties.Status.a(NotificationStatus.VIEWED.name()));

        List<Message> messageList = new ArrayList<>();
        // Viewed MEDADJ messages are appended after the rest; the sort below decides the final
        // order.
        List<Message> medvList = messages.b().c();
        List<Message> medaList = messageMedAds.b().c();
        messageList.addAll(medvList);
        messageList.addAll(medaList);
        // This order sets each day's message list order and which type wins a priority tie.
        Collections.sort(messageList, new MessageComparator(messageRepository));

        ReadingRepository readingRepository = ReadingRepository.getInstance(context);
        a.a.a.d.h readings = a.a.a.d.h.a(readingRepository.dbHelper.daoSession.readingDao)
                .a(ReadingDao.Properties.StartTime);
        List<TimeWindow> readingList = readings.b().c();

        Map<n, List<Message>> messageMap = new HashMap<n, List<Message>>();
        Map<n, List<TimeWindow>> readingsMap = new HashMap<n, List<TimeWindow>>();


        for (Message message : messageList) {
            Date date = DateUtils.toUtcDate(message.createDtm);
            // Messages whose createDtm does not convert are dropped.
            if(date == null)continue;
            n dayKey = DateUtils.toLocalDate(date);
            if (!messageMap.containsKey(dayKey)) {
                messageMap.put(dayKey, new ArrayList<Message>());
            }
            messageMap.get(dayKey).add(message);
        }

        for (TimeWindow reading : readingList) {
            n dayKey = DateUtils.toLocalDate(reading.startTime);
            if (!readingsMap.containsKey(dayKey)) {
                readingsMap.put(dayKey, new ArrayList<TimeWindow>());
            }
            readingsMap.get(dayKey).add(reading);
        }

        Map<n, DayGroup> dayGroupMap = new HashMap<n, DayGroup>();


        for (Map.Entry<n, List<Message>> m : messageMap.entrySet()) {
            com.torrino.companion.modules.history.DayGroup dayGroup = dayGroupMap.get(m.getKey());
            if (dayGroup == null) {
                dayGroup = new com.torrino.companion.modules.history.DayGroup();
                dayGroupMap.put(m.getKey(), dayGroup);
            }
            List<HomeNotificationType> types = new ArrayList<HomeNotificationType>();
            for (Message messageItem : m.getValue()) {
                HomeNotificationType homeNotificationType = EnumUtils.valueOfIgnoreCase(HomeNotificationType.class,messageItem.messageType);
                // A null type, which also covers an unmatched name, ranks as OTHERS.
                if(homeNotificationType == null) {
                    homeNotificationType = HomeNotificationType.OTHERS;
                }
                types.add(homeNotificationType);
            }
            dayGroup.priority = Priority.getPriorityForMessageTypes(types);
            // Only messages are counted; readings never add to count.
            dayGroup.count += m.getValue().size();
            for (Message message : m.getValue()) {
                dayGroup.items.add(new com.torrino.companion.modules.history.HistoryItem(message));
            }
        }

        for (Map.Entry<n, List<TimeWindow>> m : readingsMap.entrySet()) {
            // A day already holding messages is reused, so messages and readings share one group.
            com.torrino.companion.modules.history.DayGroup dayGroup = dayGroupMap.get(m.getKey());
            if (dayGroup == null) {
                dayGroup = new com.torrino.companion.modules.history.DayGroup();
                dayGroupMap.put(m.getKey(), dayGroup);
            }
            for (TimeWindow reading : m.getValue()) {
                dayGroup.items.add(new HistoryItem(reading));
            }
            // Set on any day with readings, whether or not it has messages.
            dayGroup.isReading = true;
        }

        for (DayGroup d : dayGroupMap.values()) {
            // Final per-day order is HistoryItem's natural order, mixing messages and readings.
            Collections.sort(d.items);
        }
        callback.onHistoryLoaded(dayGroupMap);

    }
}
