/*
 * Reads and writes string values in a single private SharedPreferences file named by SP_NAME. A
 * login is stored as the user's JSON form under one key, with the token also written under its own
 * key. getLoginInfo rebuilds a User from that JSON, and the push service uses the result to decide
 * whether to poll. The generic save and getStringValue methods work on any string key in the same
 * file.
 */
package com.torvono.hospitalcontact.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvono.hospitalcontact.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtils {

    public static final String SP_NAME = "Torvono.HospitalContact";

    private static final String KEY_USER_INFO = "UserInfo";

    public static final String KEY_MANAGER_IDS = "managerIds";

    public static boolean saveLoginInfo(Context context, User user) {
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_USER_INFO, user.toJsonObject().toString());
            editor.putString("tk", user.getToken());
            // commit writes synchronously and reports success. If building the JSON fails, nothing
            // is written and the method returns false.
            return editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static User getLoginInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String infoString = sp.getString(KEY_USER_INFO, "");
        // A missing key yields the empty default, so no login, blank text and unparseable text all
        // end in a null return.
        if (!"".equals(infoString.trim())) {
            try {
                JSONObject userInfoObject = new JSONObject(infoString);
                User user = new User();
                user.parseJSONValue(userInfoObject);
                return user;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean save(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getStringValue(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
