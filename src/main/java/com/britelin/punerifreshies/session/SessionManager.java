/*
 * Wraps one private SharedPreferences file named session as a key-value store of strings and
 * booleans. A read of a key never written returns an empty string or false. addCustomer copies a
 * server customer into it, and screens and tests read those keys back through the same getters.
 */
package com.britelin.punerifreshies.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.britelin.punerifreshies.model.Data;

public class SessionManager {

    private SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void addString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read straight after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void addBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the customer the server answered, under the keys the screens read.
     */
    public void addCustomer(Data data) {
        // Each call below is a separate edit. The address flag is not written here, so callers
        // must set it themselves.
        addBoolean("auth", true);
        addString("id", data.getReg_id());
        addString("name", data.getCustomer_name());
        addString("email", data.getCustomer_email());
        addString("mobile", data.getCustomer_mobile());
        addString("password", data.getCustomer_password());
        addString("image", data.getProfile_image());
        addString("flat", data.getFlat_no());
        addString("pincode", data.getPin_code());
        addString("society", data.getCustomer_society_name());
        addString("area", data.getArea());
        addString("landmark", data.getLandmark());
        addString("city", data.getCity());
        addString("state", data.getAddress_state());
        addString("cust_type", data.getCust_type());
        addString("wallet", data.getWallet());
    }
}
