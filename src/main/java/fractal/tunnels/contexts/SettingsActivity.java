/*
 * Shows the preferences from R.xml.settings in a fragment that fills the screen. Each text
 * preference at the top of that screen is limited to whole numbers, both by a number keyboard and
 * by rejecting any other input.
 */
package fractal.tunnels.contexts;

import android.os.Bundle;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import fractal.tunnels.R;

/**
 * The visual's settings, kept in the default preferences that SettingsHandlerAFX reads.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment replaces android.R.id.content, so this screen needs no layout file of its
        // own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);
            // The numbers are read with Integer.parseInt, so only whole numbers are taken.
            for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
                Preference preference = getPreferenceScreen().getPreference(i);
                if (preference instanceof EditTextPreference) {
                    ((EditTextPreference) preference).setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
                    // Returning false drops the entry and keeps the old value: "12" is stored,
                    // while "", "-3" and "1.5" are refused.
                    preference.setOnPreferenceChangeListener((changed, value) -> ((String) value).matches("\\d+"));
                }
            }
        }
    }
}
