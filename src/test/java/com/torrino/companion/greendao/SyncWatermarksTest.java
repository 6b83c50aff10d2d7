/*
 * Stores two records of each synced kind through its repository's insert method, one updated at
 * OLDER and one at NEWER. Each repository's last-update query must then return NEWER, parsed as
 * UTC. The builders below set an id, a few kind-specific fields and the update time.
 */
package com.torrino.companion.greendao;

import android.content.Context;

import com.torrino.companion.TestSupport;
import com.torrino.companion.greendao.mapper.MessageMapper;
import com.torrino.companion.greendao.repository.ContactRepository;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.greendao.repository.ReadingRepository;
import com.torrino.companion.greendao.repository.TeamMemberRepository;
import com.torrino.companion.modules.account.model.UserDetails;
import com.torrino.companion.modules.home.model.MessageItem;
import com.torrino.companion.modules.home.model.ReadingItem;
import com.torrino.companion.modules.medications.model.MedicationScheduleDto;
import com.torrino.companion.modules.resources.contact.model.ContactResponse;
import com.torrino.companion.util.DateUtils;

import org.greenrobot.greendao.AbstractDao;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * The newest stored update time of each kind of synced data is what the next sync asks the
 * server for changes since.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncWatermarksTest {

    /**
     * One month apart at the same time of day, so only the date separates them.
     */
    private static final String OLDER = "2024-02-01:10:00:00";
    private static final String NEWER = "2024-03-01:10:00:00";

    private Context context;

    @Before
    public void setUp() {
        TestSupport.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void eachRepositoryGivesItsNewestUpdateTime() {
        Date newer = DateUtils.parseUtcDateTime(NEWER, "yyyy-MM-dd:HH:mm:ss");

        MessageRepository messages = MessageRepository.getInstance(context);
        // The newer record comes first for messages, readings and team members and second for
        // contacts and schedule times, so the result cannot come from insertion order.
        messages.saveMessages(MessageMapper.toMessageList(Arrays.asList(message("2", NEWER), message("1", OLDER))));
        ReadingRepository.getInstance(context).insertReadings(Arrays.asList(reading("1", NEWER), reading("2", OLDER)));
        ContactRepository.getInstance(context).insertContacts(Arrays.asList(contact("1", OLDER), contact("2", NEWER)));
        TeamMemberRepository.getInstance(context).insertTeamMembers(Arrays.asList(member("a@x", NEWER), member("b@x", OLDER)));
        MedScheduleTimeRepository.getInstance(context).insertScheduleTimes(Arrays.asList(time("1", OLDER), time("2", NEWER)));
        // Clearing every DAO's identity cache makes the queries below read the stored rows.
        for (AbstractDao<?, ?> dao : messages.database.daoSession.getAllDaos()) {
            dao.detachAll();
        }

        assertEquals(newer, messages.getLastMessageDate());
        assertEquals(newer, ReadingRepository.getInstance(context).getLastReadingDate());
        assertEquals(newer, ContactRepository.getInstance(context).getLastUpdated());
        assertEquals(newer, TeamMemberRepository.getInstance(context).getLastUpdateDate());
        assertEquals(newer, MedScheduleTimeRepository.getInstance(context).getLastUpdateDate());
        // Only message "1" is given status NEW; message "2" is VIEWED.
        assertEquals(1, messages.countByStatus("NEW"));
    }

    private static MessageItem message(String id, String updated) {
        MessageItem item = new MessageItem();
        item.messageSrcId = id;
        item.messageContent = "content " + id;
        item.messageType = "MEDADJ";
        item.status = "1".equals(id) ? "NEW" : "VIEWED";
        item.createDtm = updated;
        item.lastUpdateDtm = updated;
        return item;
    }

    private static ReadingItem reading(String id, String updated) {
        ReadingItem item = new ReadingItem();
        item.readingId = id;
        // Both readings share the OLDER time taken, so the reading result must come from
        // lastUpdateDtm.
        item.timeTakenAtDtm = OLDER;
        item.lastUpdateDtm = updated;
        return item;
    }

    private static ContactResponse contact(String id, String updated) {
        ContactResponse contact = new ContactResponse();
        contact.contactId = id;
        contact.contactName = "Clinic " + id;
        contact.contactTypeCd = "CLINIC";
        contact.active = true;
        contact.lastUpdated = updated;
        return contact;
    }

    private static UserDetails member(String email, String updated) {
        UserDetails member = new UserDetails();
        member.email = email;
        member.name = "Member " + email;
        member.role = "OTH";
        member.lastUpdateDtm = updated;
        return member;
    }

    private static MedicationScheduleDto time(String id, String updated) {
        MedicationScheduleDto time = new MedicationScheduleDto();
        time.timeSourceId = id;
        // Id "1" is a morning slot starting at 08:00; any other id is a night slot at 21:00.
        time.timeSrcCd = "1".equals(id) ? "MORNING" : "NIGHT";
        time.startTime = "1".equals(id) ? "08:00" : "21:00";
        time.lastUpdated = updated;
        return time;
    }
}
