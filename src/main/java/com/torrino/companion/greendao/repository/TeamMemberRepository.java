package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.greendao.TeamMember;
import com.torrino.companion.greendao.Team_MemberDao;
import com.torrino.companion.modules.account.model.UserDetails;
import com.torrino.companion.util.DateUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * This is a singleton like the other repositories. The context from the first getInstance call is
 * the one kept.
 */
public final class TeamMemberRepository {

    final DaoSessionHolder database;
    private final Context context;
    private final String logTag = getClass().getSimpleName();

    private static TeamMemberRepository instance;

    private TeamMemberRepository(final Context context) {
        this.context = context;
        database = DaoSessionHolder.getInstance(context);
    }

    public static TeamMemberRepository getInstance(final Context context) {
        if (null == instance) {
            instance = new TeamMemberRepository(context);
        }
        return instance;
    }


    /**
     * Returns all team members ordered by name, case-insensitively
     *
     * @return collection of TeamMember Objects
     */
    public final List<TeamMember> getAllMembers() {
        // NOCASE keeps names that differ only in case next to each other in the sort.
        List<TeamMember> objectResult = QueryBuilder.internalCreate(database.daoSession.teamMemberDao)
                .orderRaw(Team_MemberDao.Properties.Name.columnName + " COLLATE NOCASE")
                .build()
                .list();

        return objectResult;
    }

    /**
     * Inserts the given users as TeamMember objects
     *
     * @return collection of TeamMember Objects, or null on error
     */
    public final List<TeamMember> insertTeamMembers(final List<UserDetails> users) {

        // An exception on any user makes the method return null. An empty list gives an empty
        // list.
        try {
            List<TeamMember> objectResult = database.daoSession.callInTx(new Callable<List<TeamMember>>() {
                @Override
                public List<TeamMember> call() {
                    List<TeamMember> resultSet = new ArrayList<>();
                    for (final UserDetails user : users) {
                        // Unlike the other repositories, no id is taken from the input here. The
                        // email is passed to parseDate only for the log text.
                        TeamMember teamMember = new TeamMember();
                        teamMember.name = user.name;
                        teamMember.relationshipCd = user.role;
                        teamMember.email = user.email;
                        teamMember.phone = user.phoneNumber;
                        // A missing or unparsable lastUpdateDtm leaves lastUpdtDtm null instead of
                        // failing the insert.
                        teamMember.lastUpdtDtm = parseDate(user.lastUpdateDtm, "TeamMemberLastUpdtDate", user.email);
                        database.daoSession.teamMemberDao.insertOrReplace(teamMember);

                        resultSet.add(teamMember);
                    }

                    return resultSet;
                }
            });

            return objectResult;
        } catch (final Exception e) {
            final String logString = "Error insert new team members | Error:" + e;

            return null;
        }
    }

    /**
     * Returns date with latest date
     *
     * @return date or null
     */
    public final Date getLastUpdateDate() {
        final List<TeamMember> resultSet = QueryBuilder.internalCreate(database.daoSession.teamMemberDao)
                .orderDesc(Team_MemberDao.Properties.LastUpdtDtm)
                .distinct()
                .build()
                .list();

        if (resultSet.size() > 0) {
            return resultSet.get(0).lastUpdtDtm;
        }

        return null;
    }

    /* *******************************
    * Helper methods
    ********************************** */

    /**
     * Converts date string string into Date object
     *
     * @param date      string representation of date
     * @param name      of the user info dateField
     * @param operation of the object being processed
     * @return parsed Date if available, otherwise null
     */
    static Date parseDate(final String date, final String name, final String operation) {

        // A value that fails the isNotBlank check or does not fit yyyy-MM-dd:HH:mm:ss gives null. The
        // value is read as UTC.
        if (StringUtils.isNotBlank(date)) {
            try {
                return DateUtils.parseUtcDateTime(date, "yyyy-MM-dd:HH:mm:ss");
            } catch (final Exception e) {


                final String logString = "Unable to parse TeamMemeber info date: "
                        + name + " (date format: yyyy-MM-dd:HH:mm:ss); "
                        + "setting TeamMemberEmail " + operation + " " + name + " to null"
                        + " - Exception:"
                        + e;
            }
        } else {

            final String logString = "TeamMember info date: "
                    + name + " not available for parsing; "
                    + "setting TeamMemberEmail " + operation + " " + name + " to null";
        }
        return null;
    }

}
