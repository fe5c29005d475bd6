package com.evlavan.easydatabase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store.
 */
public class EasySharedPreference {
    private final SharedPreferences preferences;

    public EasySharedPreference(Context context) {
        preferences = context.getSharedPreferences("easy_shared_preference", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
