/*
 * Saves the current login and its patient login in one transaction and, for patient users with an
 * earlier login, compares old and new flags to set or clear home card markers in the "pref"
 * SharedPreferences before posting a LoginUpdatedEvent. The old login and its PatientLogin are
 * read before the write so the comparison sees the earlier values.
 */
package com.torrino.companion.greendao.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.PatientLogin;
import com.torrino.companion.greendao.Patient_LoginDao;
import com.torrino.companion.holder.LoginUpdatedEvent;
import com.torrino.companion.modules.login.token.TokenType;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * A state-less repository which provides API for application cache.
 */
public final class LoginRepository {

	private static LoginRepository instance;
	public final DaoSessionHolder database;
	private final Context context;

	public static LoginRepository getInstance(Context context) {
		if (instance == null) {
			instance = new LoginRepository(context);
		}
		return instance;
	}

	private LoginRepository(Context context) {
		this.context = context;
		this.database = DaoSessionHolder.getInstance(context);
	}

	/**
	 * The query has no ordering, so the current login is whichever row the database returns first;
	 * null when the table is empty.
	 */
	public Login getCurrentLogin() {
		QueryBuilder<Login> qb = QueryBuilder.internalCreate(this.database.daoSession.loginDao);
		List<Login> results = qb.build().list();
		if (results.size() > 0) {
			return results.get(0);
		}
		return null;
	}

	public Login saveLogin(final Login login) {

		// Read before the transaction below so it reflects the stored login.
		Login oldLogin = getCurrentLogin();
		PatientLogin oldPatLogin = null;
		if (oldLogin != null) {
			oldPatLogin = oldLogin.getPatientLogin();
		}

		final PatientLogin finalOldPatLogin = oldPatLogin;
		// save login and patient login in a single transaction
		database.daoSession.runInTx(new Runnable() {
			@Override
			public void run() {

				database.daoSession.loginDao.insertOrReplace(login);
				// Both writes commit or roll back together; a login with no daoSession throws in
				// getPatientLogin here unless its patient login is already cached for
				// patientLoginId.
				database.daoSession.patientLoginDao.insertOrReplace(login.getPatientLogin());
			}
		});

		// update the med and reading manage cards
		if (login != null && TokenType.PAT.toString().equals(login.userType) && finalOldPatLogin != null) {

			if (!(login.getPatientLogin().patientLoginSrcId == finalOldPatLogin.patientLoginSrcId &&
				login.medicationEnabled == oldLogin.medicationEnabled)) {

				// Switching medication from on to off sets ShowMedManageDisableCard.
				if (!login.medicationEnabled && oldLogin.medicationEnabled) {

					updateMedManageCard(false);
				}

				// Whenever medication is on in this branch, that flag is removed instead.
				if (login.medicationEnabled) {

					updateMedManageCard(true);
				}
			}

			// Example: readingEnabled goes from false to true, so the enable card flag is set, the
			// disable flag removed and a LoginUpdatedEvent posted.
			if (login.readingEnabled != oldLogin.readingEnabled) {

				if (!login.readingEnabled && oldLogin.readingEnabled) {

					updateReadingManageCards(false);
				}

				if (login.readingEnabled && !oldLogin.readingEnabled) {

					updateReadingManageCards(true);
				}

				EventBus.getDefault().post(new LoginUpdatedEvent());

			} else {

				// With the reading flag unchanged, both reading card flags are cleared, so neither
				// card is marked for display.
				SharedPreferences homePrefs =
					context.getSharedPreferences("pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = homePrefs.edit();
				editor.remove("ShowReadingManageEnableCard");
				editor.remove("ShowReadingManageDisableCard");
				editor.apply();

				EventBus.getDefault().post(new LoginUpdatedEvent());
			}
		}

		return login;
	}

	/**
	 * Keeps the two reading keys exclusive: true marks the enable card and removes the disable
	 * one, false the reverse.
	 */
	private void updateReadingManageCards(boolean shouldDisplayEnableCard) {

		SharedPreferences homePrefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = homePrefs.edit();
		if (shouldDisplayEnableCard) {

			editor.putBoolean("ShowReadingManageEnableCard", true);
			editor.remove("ShowReadingManageDisableCard");
		} else {

			editor.remove("ShowReadingManageEnableCard");
			editor.putBoolean("ShowReadingManageDisableCard", true);
		}
		editor.apply();
	}

	/**
	 * True removes the disable card flag; false sets it.
	 */
	private void updateMedManageCard(boolean shouldRemoveDisableCard) {

		SharedPreferences homePrefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = homePrefs.edit();
		if (shouldRemoveDisableCard) {

			editor.remove("ShowMedManageDisableCard");
		} else {

			editor.putBoolean("ShowMedManageDisableCard", true);
		}
		editor.apply();
	}

	public Date getLastLoginDate() {

		QueryBuilder<PatientLogin> qb = QueryBuilder.internalCreate(this.database.daoSession.patientLoginDao);
		// Newest patient login by lastUpdtDtm, or null when there are none.
		List<PatientLogin> results = qb.orderDesc(Patient_LoginDao.Properties.LastUpdtDtm)
			.distinct()
			.build()
			.list();
		if (results.size() > 0) {
			return results.get(0).lastUpdtDtm;
		}
		return null;
	}
}
