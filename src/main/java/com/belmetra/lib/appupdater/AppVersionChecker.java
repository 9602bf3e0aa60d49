/*
 * Asks the update server whether a newer build exists. It posts a fixed key, the eth0 MAC and the
 * partner id, and turns a positive reply into an UpdateVersion that carries the code, download URL
 * and MD5.
 */
package com.belmetra.lib.appupdater;

import android.text.TextUtils;
import android.util.Log;

import com.abc.netflixhook.utils.DeviceInfo;
import com.belmetra.lib.appupdater.utils.MyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionChecker {
    private static final String TAG = "AppVersionChecker";
    private static final String SAI_UPDATE = "YOUR_SAI_KEY";

    /**
     * Returns null for a current version of 0 or below, an empty reply, a state other than 10000,
     * a code not above the current one, or malformed JSON; e.g. current 5 with code 5 gives null,
     * while code 6 gives a version-6 object.
     */
    public static UpdateVersion queryNewVersion(String server, String uuid, int currentVersion) {
        if (currentVersion <= 0) {
            return null;
        }
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("sai", SAI_UPDATE);
        reqParams.put("mac", DeviceInfo.getMacAddr());
        reqParams.put("partner", uuid);
        String ret = MyHttpClient.post(server + "/api/longan/apk/update/v2/", reqParams);
        Log.d(TAG, "================================================");
        Log.d(TAG, "= " + ret);
        Log.d(TAG, "================================================");

        if (TextUtils.isEmpty(ret)) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(ret);
            int state = obj.getInt("state");
            // Never changed, so every result carries "None" as its message.
            String message = "None";
            if (state != 10000) {
                return null;
            }

            JSONObject result = obj.getJSONObject("result");
            int code = result.getInt("code");
            if (code <= currentVersion) {
                return null;
            }
            UpdateVersion newVersion = new UpdateVersion(code, message);
            newVersion.setUrl(result.getString("url"));
            newVersion.setMd5(result.getString("md5"));
            return newVersion;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
