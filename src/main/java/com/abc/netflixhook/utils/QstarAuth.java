/*
 * Checks this device's license with a remote service: it posts the MAC, the serial and a fixed app
 * id, then maps the reply to one of four state codes.
 */
package com.abc.netflixhook.utils;

import android.text.TextUtils;

import com.belmetra.lib.appupdater.utils.MyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QstarAuth {
    public static final int STATE_INVALID = -100;
    public static final int STATE_UNKNOWN_ERROR = -101;
    public static final int STATE_NETWORK_ERROR = -102;

    public static final int STATE_VALID = 100;

    private static final String URL = "https://auth.example/api/app/auth/";
    private static final String UUID = "YOUR_APP_UUID";

    /**
     * Returns STATE_NETWORK_ERROR for an empty reply, STATE_VALID when the JSON "state" is 10000,
     * STATE_INVALID for any other state, and STATE_UNKNOWN_ERROR when the reply isn't JSON or
     * lacks an integer "state".
     */
    public static int getAuthState() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("mac", DeviceInfo.getMacAddr());
        reqParams.put("sn", DeviceInfo.getSerialNo());
        reqParams.put("app", UUID);
        System.out.println("sn: " + reqParams.get("sn"));
        // A system property, when set, replaces the built-in endpoint.
        String ret = MyHttpClient.post(System.getProperty("qstar.auth.url", URL), reqParams);
        if (TextUtils.isEmpty(ret)) {
            return STATE_NETWORK_ERROR;
        }
        try {
            JSONObject jsonObject = new JSONObject(ret);
            int jret = jsonObject.getInt("state");
            if (jret == 10000) {
                return STATE_VALID;
            }
            System.err.println(ret);
            return STATE_INVALID;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return STATE_UNKNOWN_ERROR;
    }
}
