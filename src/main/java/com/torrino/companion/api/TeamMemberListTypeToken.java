/*
 * Supplies Gson the generic type ArrayList of UserDetails for parsing team members. It keeps a
 * reference to its creating task.
 */
package com.torrino.companion.api;

import com.google.gson.reflect.TypeToken;
import com.torrino.companion.modules.account.model.UserDetails;

import java.util.ArrayList;

final class TeamMemberListTypeToken extends TypeToken<ArrayList<UserDetails>> {
    final TeamMembersFetchTask task;

    TeamMemberListTypeToken(TeamMembersFetchTask task) {
        this.task = task;
    }
}
