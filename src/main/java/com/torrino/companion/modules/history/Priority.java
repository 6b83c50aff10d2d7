/*
 * Ranks message types for a day and maps a rank to the dot colour shown in the calendar.
 */
package com.torrino.companion.modules.history;

import com.torrino.companion.R;
import com.torrino.companion.modules.home.notifications.HomeNotificationType;

import java.util.List;

public enum Priority {
    None(-1),
    VLow(0),
    Low(1),
    Medium(2),
    High(3);

    private final int value;

    Priority(int value) {
        this.value = value;
    }

    private int getValue() {
        return value;
    }

    public static int getColorForPriority(Priority priority) {
        // A null priority is treated as Low. None and Low both give green.
        switch (priority == null ? Low : priority) {
            case High:
                return R.color.app_pink;
            case Medium:
                return R.color.orange;
            case Low:
                return R.color.green;
            case VLow:
                return R.color.blue;
            case None:
                return R.color.green;
        }
        return R.color.green;
    }

    public static Priority getPriorityForMessageTypes(List<HomeNotificationType> types) {
        // The strictly highest value wins, so ties keep the first, and an empty list stays None.
        // Example: Low, then High, then Medium gives High.
        Priority result = None;
        for (HomeNotificationType messageType : types) {
            Priority priority = messageType.getMessageTypePriority();
            if (priority.getValue() > result.getValue())
                result = priority;
        }
        return result;
    }
}
