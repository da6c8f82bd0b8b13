/*
 * Mutable holder for one SharedPreferences reference, which stays null until some code assigns
 * prefs.
 */
package app.agreement;

import android.content.SharedPreferences;

public final class PrefsHolder {
    public SharedPreferences prefs;
}
