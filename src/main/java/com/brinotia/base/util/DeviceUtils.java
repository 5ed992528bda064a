/*
 * Produces a device identifier, reads hardware identifiers, the brand and the SDK level, and
 * writes text to the clipboard. getDeviceId caches its result both in a static field and in
 * preferences under "key_deviceid", so once stored the same id is returned for the rest of the
 * process and after restarts. The IMEI, Android ID and MAC readers each return "" while
 * ChannelHolder's enabled flag is off, and getDeviceId then skips them for a timestamp-plus-random
 * id. MAC retrieval picks one of three sources by API level and normalises the result to lowercase
 * hex without colons.
 */
package com.brinotia.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brinotia.base.prefs.ChannelHolder;
import com.brinotia.base.prefs.SpHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    /**
     * Process-wide cache shared by all callers; "" means it has not been loaded or generated yet.
     */
    private static String DEVICE_ID = "";

    public static String getDeviceId(Context context) {

        if (!TextUtils.isEmpty(DEVICE_ID)) {
            return DEVICE_ID;
        }
        // 尝试缓存获取
        DEVICE_ID = SpHelper.get(context, "key_deviceid", String.class, "");
        if (!TextUtils.isEmpty(DEVICE_ID)) {
            return DEVICE_ID;
        }
        if (!ChannelHolder.getInstance().enabled) {
            // Current epoch milliseconds followed by NumberUtils.randomInt(1000, 9999); for
            // example millis 123456789 and 4321 give "1234567894321".
            DEVICE_ID = System.currentTimeMillis() + "" + NumberUtils.randomInt(1000, 9999);
        } else {
            // Fallback order is IMEI, then MAC, then Android ID plus a random suffix, then
            // timestamp plus random.
            DEVICE_ID = getImei(context);
            if (TextUtils.isEmpty(DEVICE_ID)) {
                DEVICE_ID = getMacAddress(context);
                // getMacAddress strips colons and lowercases, so the placeholder
                // "02:00:00:00:00:00" arrives as "020000000000" and is discarded here.
                if (DEVICE_ID != null && DEVICE_ID.equals("020000000000")) {
                    DEVICE_ID = "";
                }
            }
            // TextUtils.isEmpty also covers null, which getImei and the pre-M MAC path can return.
            if (TextUtils.isEmpty(DEVICE_ID)) {
                String androidId = getAndroidId(context);
                if (!TextUtils.isEmpty(androidId)) {
                    // The random suffix differs on every generation; the id stays stable only
                    // because of the caching at 472.
                    DEVICE_ID = androidId + NumberUtils.randomInt(1000, 9999);
                } else {
                    DEVICE_ID = System.currentTimeMillis() + "" + NumberUtils.randomInt(1000, 9999);
                }
            }
        }
        SpHelper.put(context, "key_deviceid", DEVICE_ID);
        return DEVICE_ID;
    }

    /**
     * Returns "" when the channel is disabled. It can return null when
     * TelephonyManager.getDeviceId returns null. An all-zero value is treated as none.
     */
    public static String getImei(Context context) {
        if (!ChannelHolder.getInstance().enabled) {
            return "";
        }
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException, for example when the phone-state permission is missing, is
            // caught and leaves imei as "".
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imei != null && imei.equals("000000000000000")) {
            imei = "";
        }
        return imei;
    }

    public static String getAndroidId(Context context) {
        if (!ChannelHolder.getInstance().enabled) {
            return "";
        }
        String androidId = "";
        try {
            // A failure leaves ""; a null from the settings provider is passed through unchanged.
            androidId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static String getMacAddress(Context context) {
        if (!ChannelHolder.getInstance().enabled) {
            return "";
        }
        String macAdress = "02:00:00:00:00:00";
        // The three ranges cover every SDK level, so the initial value is always replaced: below M
        // the WifiInfo address is used, on M the sysfs file, and from N on the network interface
        // list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAdress = getWifiMacAddress(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            macAdress = readWlanMacFromFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            macAdress = getWlanMacFromNetwork();
        }
        if (!TextUtils.isEmpty(macAdress)) {
            // For example "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff"; null and "" are returned
            // unchanged.
            macAdress = macAdress.replaceAll(":", "").toLowerCase();
        }
        return macAdress;
    }

    /**
     * Android6.0之前获取WiFiMacAddress
     *
     * @param context
     * @return
     */
    private static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifiMan = (WifiManager) context
                .getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
        if (wifiMan == null) {
            return "";
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiMan.getConnectionInfo();
        } catch (Exception e) {
            // do nothing
        }
        if (wifiInfo == null) {
            // Returns null rather than "" when no connection info is available; callers test with
            // TextUtils.isEmpty.
            return null;
        }
        final String address = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(address)) {
            return address.toUpperCase(Locale.ENGLISH);
        }
        return address;
    }

    /**
     * Android 7.0+ 通过网络接口获取wlan.MacAddress
     *
     * @return
     */
    private static String getWlanMacFromNetwork() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (case-insensitive) is read; when there is none,
                // the method falls through to "".
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Formatting a byte with %X yields its unsigned value, so (byte)0xAB gives
                    // "AB:" rather than a negative number.
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    // Removes the trailing colon left by the loop, so six bytes give the
                    // 17-character form "AA:BB:CC:DD:EE:FF".
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Android 6.0，读取wlan地址的另一种方式，通过文件
     *
     * @return
     */
    private static String readWlanMacFromFile() {
        String macAddress = "";
        try {
            File file = new File("/sys/class/net/wlan0/address");
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                // Takes only the first line of the sysfs file; readLine returns null for an empty
                // file, and an IOException leaves "".
                macAddress = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public static String getBrand() {
        // Build.BRAND is copied into the lazy static field on the first call and returned from it
        // afterwards.
        if (TextUtils.isEmpty(BRAND)) {
            BRAND = Build.BRAND;
        }
        return BRAND;
    }

    private static String BRAND;

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The fixed "label" is only the clip's description; the content replaces whatever the
        // primary clip held before.
        ClipData clip = ClipData.newPlainText("label", content);
        clipboard.setPrimaryClip(clip);
    }

}
