/*
 * Checks that LoginRepository opens its greenDAO session on an encrypted database keyed from the
 * KeyVault. A User mapped by PatientMapper must survive a save and a reload, field by field. A
 * second test saves twice with the manage flags flipped, then checks the preference flags written
 * and the single LoginUpdatedEvent posted.
 */
package com.torrino.companion.greendao;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrino.companion.TestSupport;
import com.torrino.companion.api.KeyVault;
import com.torrino.companion.greendao.mapper.PatientMapper;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.holder.LoginUpdatedEvent;
import com.torrino.companion.modules.home.model.User;
import com.torrino.companion.util.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.database.EncryptedDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginRepositoryTest {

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
    public void opensTheEncryptedDatabaseWithTheVaultKeyAndRoundTripsALogin() {
        LoginRepository repository = LoginRepository.getInstance(context);

        assertTrue(repository.database.daoSession.getDatabase() instanceof EncryptedDatabase);
        // Once the repository has opened the database, the vault holds a 30-character "magic"
        // secret.
        assertEquals(30, KeyVault.getInstance(context).loadSecret("magic").length());

        repository.saveLogin(PatientMapper.toPatient(user(true, false)));
        // Clearing both DAOs' identity caches makes getCurrentLogin build fresh objects from the
        // stored rows, so the checks test the database round trip and not cached instances.
        repository.database.daoSession.loginDao.detachAll();
        repository.database.daoSession.patientLoginDao.detachAll();

        Login login = repository.getCurrentLogin();
        // loginSrcId 7 becomes the id and relationShipCd "PAT" the user type. manageMed true and
        // manageReadingFlg false become the two enabled flags.
        assertEquals(7, login.id);
        assertEquals("pat@example.com", login.logonName);
        assertEquals("Pat Ient", login.name);
        assertEquals("PAT", login.userType);
        assertEquals("5551234", login.phone);
        assertTrue(login.medicationEnabled);
        assertFalse(login.readingEnabled);
        PatientLogin patient = login.getPatientLogin();
        assertEquals(42, patient.patientLoginSrcId);
        assertEquals(99, patient.deviceSrcId);
        assertTrue(patient.medReminderFlg);
        // dob is parsed as a local date, while lastUpdateDTM is parsed as UTC and comes back as
        // the last login date.
        assertEquals(DateUtils.parseDateTime("1950-03-04", "yyyy-MM-dd"), patient.dateOfBirth);
        assertEquals(DateUtils.parseUtcDateTime("2024-05-06:07:08:09", "yyyy-MM-dd:HH:mm:ss"),
                repository.getLastLoginDate());
    }

    @Test
    public void savingAChangedPatientSetsTheManageCardsAndPostsLoginUpdated() {
        LoginRepository repository = LoginRepository.getInstance(context);
        repository.saveLogin(PatientMapper.toPatient(user(true, false)));
        Counter counter = new Counter();
        // Registered after the first save, so only the second save's event is counted.
        EventBus.getDefault().register(counter);

        repository.saveLogin(PatientMapper.toPatient(user(false, true)));

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Med management went from on to off, which sets the med disable card. Reading went from
        // off to on, which sets the reading enable card; the reading disable card is never
        // written.
        assertTrue(prefs.getBoolean("ShowMedManageDisableCard", false));
        assertTrue(prefs.getBoolean("ShowReadingManageEnableCard", false));
        assertFalse(prefs.contains("ShowReadingManageDisableCard"));
        assertEquals(1, counter.loginUpdates);
    }

    /**
     * Every other field is fixed, so two calls differ only in the manage flags.
     */
    private static User user(boolean manageMed, boolean manageReading) {
        User user = new User();
        user.loginSrcId = 7;
        user.logonName = "pat@example.com";
        user.name = "Pat Ient";
        user.relationShipCd = "PAT";
        user.phone = "5551234";
        user.manageMed = manageMed;
        user.manageReadingFlg = manageReading;
        user.patientLoginSrcId = 42;
        user.patientSensorId = 3;
        user.deviceSrcId = 99;
        user.lastUpdateDTM = "2024-05-06:07:08:09";
        user.medReminderFlg = true;
        user.dob = "1950-03-04";
        return user;
    }

    public static final class Counter {
        int loginUpdates;

        /**
         * EventBus finds subscriber methods reflectively and needs them public, hence the public
         * method on a public class.
         */
        @Subscribe
        public void onLoginUpdated(LoginUpdatedEvent event) {
            loginUpdates++;
        }
    }
}
