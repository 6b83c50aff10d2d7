/*
 * Stored compatibility notice. CompatibilityManager sets period and expiry, and Gson serializes
 * them too.
 */
package com.torrino.companion.modules.compatibility;

import java.util.Date;

public class CompatibilityRecord {
    int period;
    public String state;
    public String titleCode;
    public String messageCode;
    Date expiry;
}
