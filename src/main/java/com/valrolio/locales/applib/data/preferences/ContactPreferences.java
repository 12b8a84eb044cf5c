/*
 * Stores the user's contact fields under four fixed keys in one private SharedPreferences file.
 * save writes all four fields together, and each field is read back on its own; every instance
 * uses the same file.
 */
package com.valrolio.locales.applib.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User's contact infos Preferences manager.
 * It can store and load user's name, email, phone number and disponibility.
 *
 */
public class ContactPreferences {
    private final static String _PREFERENCES_FILE = "ContactPreferences";
    private final static String _PREFERENCES_NAME_KEY = "userName";
    private final static String _PREFERENCES_EMAIL_KEY = "userEmail";
    private final static String _PREFERENCES_PHONE_KEY = "userPhoneNumber";
    private final static String _PREFERENCES_DISPONIBILITY_KEY = "userDisponibility";

    private static ContactPreferences _instance;

    /**
     * The application context is kept so the cached singleton does not hold on to the caller's
     * context.
     */
    private final Context _context;

    public static ContactPreferences getInstance(final Context context) {
        if (null == _instance) {
            _instance = new ContactPreferences(context);
        }
        return _instance;
    }

    /**
     * The public constructor lets callers skip getInstance; any instance still reads and writes
     * the same preferences file.
     */
    public ContactPreferences(final Context context) {
        _context = context.getApplicationContext();
    }

    public void save(final String name, final String email, final String phoneNumber, final int disponibility) {
        // All four keys go through one editor and are committed synchronously, so a load right
        // after save sees the new values; per SharedPreferences.Editor, putting a null string
        // removes that key.
        _preferences()
                .edit()
                .putString(_PREFERENCES_NAME_KEY, name)
                .putString(_PREFERENCES_EMAIL_KEY, email)
                .putString(_PREFERENCES_PHONE_KEY, phoneNumber)
                .putInt(_PREFERENCES_DISPONIBILITY_KEY, disponibility)
                .commit();
    }

    public String loadName() {
        // Null until save has been called at least once; the same holds for the email and phone
        // loaders.
        return _preferences().getString(_PREFERENCES_NAME_KEY, null);
    }

    public String loadEmail() {
        return _preferences().getString(_PREFERENCES_EMAIL_KEY, null);
    }

    public String loadPhoneNumber() {
        return _preferences().getString(_PREFERENCES_PHONE_KEY, null);
    }

    /**
     * The caller supplies the fallback, since an int value can't be null.
     */
    public int loadDisponibility(int defaultValue) {
        return _preferences().getInt(_PREFERENCES_DISPONIBILITY_KEY, defaultValue);
    }

    private SharedPreferences _preferences() {
        return _context.getSharedPreferences(_PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

}
