/*
 * Builds an open request to the resources endpoint whose 200 body is read as an ArrayList of
 * ContentItem. The constructor only sets up the request; nothing is sent until the task is
 * executed.
 */
package com.torrino.companion.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.torrino.companion.modules.welcome.content.ContentItem;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

/**
 * Reads the content items (List of ContentItem) changed since lastUpdate, a "yyyy-MM-dd:HH:mm:ss"
 * time, or all of them when lastUpdate is empty; needs no sign-in.
 */
public final class DemoFilesFetchTask extends ServerRequests.ServerTask {

    public DemoFilesFetchTask(ServerRequests serverRequests, Context context, String lastUpdate, ResultCallback callback) {
        super(serverRequests, context, ApiClient.Endpoint.RESOURCES, false, new TypeToken<ArrayList<ContentItem>>() {}.getType(), callback);
        // StringUtils.isNotEmpty is also false for null, so a null lastUpdate sends no lastUpdtDtm
        // query value either.
        if (StringUtils.isNotEmpty(lastUpdate)) {
            params.put("lastUpdtDtm", lastUpdate);
        }
    }
}
