/*
 * Wraps an Android Context to answer device questions: the user's 12- or 24-hour time format, the
 * active network kind, whether the last recorded connection is seven or more days old, and a JSON
 * description of the device. That description is built from system properties, the private
 * preferences file "pref" and the current login, and it is serialized with Gson.
 */
package com.torrino.companion.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.repository.LoginRepository;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DeviceHelper {

    private final String logTag = this.getClass().getSimpleName();
    public final Context context;

    private final String timeFormatPattern24 = "HH:mm";

    private final String timeFormatPattern12 = "h:mm a";

    public DeviceHelper(Context context) {
        super();

        this.context = context;
    }

    final public DateFormat getTimeFormat() {
        // Returns a new formatter on each call, so callers never share one; the pattern follows
        // the system setting, for example 14:05 against 2:05 PM.
        if (android.text.format.DateFormat.is24HourFormat(this.context))
            return new SimpleDateFormat(this.timeFormatPattern24, Locale.getDefault());
        else
            return new SimpleDateFormat(this.timeFormatPattern12, Locale.getDefault());
    }

    final public int getNetworkType() {

         // Get connectivity manager and instance network info.
         ConnectivityManager connectMgr = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo info = connectMgr.getActiveNetworkInfo();

         // Check instance and network type.
         if (info != null) {
             // Codes are 1 for Wi-Fi and 2 for mobile. Any other active type, or no active
             // network, falls through to 0.
             if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
             if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
         }

         return 0;
     }

    //Method to check if the network has been disconnected for the specified number of days
    final public boolean isLongDisconnected() {
        Integer maxDisconnectedDays = Integer.valueOf("7");
        // Stored as epoch milliseconds; the default 0 means no connection time is recorded, and
        // the method then returns false.
        long lastTimeConnected = this.context.getSharedPreferences("pref", Context.MODE_PRIVATE).getLong("LastNetworkConnected", 0L);

        //0 means no connection time has been recorded yet
        if (0L != lastTimeConnected) {
            long dateDiff = Calendar.getInstance().getTime().getTime() - lastTimeConnected;

            //convert day difference
            long diffDays = TimeUnit.MILLISECONDS.toDays(dateDiff);

            // toDays truncates, so 6 days 23 hours gives 6 and stays false, while 7 days gives
            // true. A stored time in the future gives a negative difference and false.
            if (maxDisconnectedDays <= diffDays) {
               return true;
            }
        }

        return false;
    }

    /**
     * The SerializedName values are the JSON keys Gson writes for this object.
     */
    public class DeviceInfo {

        @SerializedName("osName")
        public String osName;
        @SerializedName("osVersion")
        public String osVersion;
        @SerializedName("model")
        public String model;
        @SerializedName("manufacturer")
        public String manufacturer;
        @SerializedName("uDId")
        public String deviceId; //mac address
        @SerializedName("appVersion")
        public String appVersion;
        @SerializedName("registrationCode")
        public String registrationCode;
        @SerializedName("platformCd")
        public String platformCd;
        @SerializedName("languageCd")
        public String languageCd;
        @SerializedName("appModel")
        public String appModel;
        @SerializedName("deviceSrcId")
        public String deviceSrcId;

        public DeviceInfo(Context context) {
            super();

            this.osName = String.valueOf(Build.VERSION.SDK_INT);
            // Each Build text is cut to at most 30 characters, or 100 for the manufacturer.
            // Shorter values pass through unchanged.
            this.osName = this.osName.substring( 0, Math.min( this.osName.length(), 30));

            this.osVersion = Build.VERSION.RELEASE;
            this.osVersion = this.osVersion.substring( 0, Math.min( this.osVersion.length(), 30));

            this.model = Build.MODEL;
            this.model = this.model.substring( 0, Math.min( this.model.length(), 30));

            this.manufacturer = Build.MANUFACTURER;
            this.manufacturer = this.manufacturer.substring( 0, Math.min( this.manufacturer.length(), 100));

            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            this.deviceId = wifiMgr.getConnectionInfo().getMacAddress();

            this.appVersion = "1.2.3";

            // Null when no REG_ID has been stored.
            this.registrationCode = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("REG_ID", null);

            this.platformCd = "ANDROID";
            this.languageCd = Locale.getDefault().getLanguage();
            this.appModel = "APP1002";

            // Without a current login, deviceSrcId stays null, and by default Gson leaves null
            // fields out of the JSON.
            Login login = LoginRepository.getInstance(context).getCurrentLogin();
            if (login != null)
                this.deviceSrcId = String.valueOf(login.getPatientLogin().deviceSrcId);
        }
    }

    public final String getDeviceInfoJson() {

        String out;

        try {

            // Any exception while gathering values, such as a missing system service, makes the
            // whole result null rather than a partial JSON string.
            DeviceInfo originalObject = new DeviceInfo(this.context);

            Gson parser = new Gson();
            out = parser.toJson(originalObject, DeviceInfo.class);
        }
        catch (Exception ex) {
            out = null;
        }

        return out;
    }
}
