/*
 * Sets up process-wide state once, when the app process starts and before any activity is created.
 * It initialises the shared Preferences store, configures OneSignal push and asks for notification
 * permission, and makes Italian the default locale. It also swaps the system "sans-serif" typeface
 * for a font bundled in the app's assets, by replacing a private static map inside Typeface
 * through reflection.
 */
package elnetro.it.issa;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import elnetro.it.issa.util.Preferences;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IssaApplication extends Application {
    private static final String TAG = IssaApplication.class.getSimpleName();


    /**
     * App identifier given to OneSignal in onCreate, after initWithContext has handed the library
     * a context.
     */
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    // Google Analytics Tracker.
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    public void onCreate() {
        super.onCreate();

        // Preferences
        Preferences.init(this);

        // OneSignal Initialization
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
        OneSignal.promptForPushNotifications();


        // Set Italian as default language
        updateLanguage();

        // Set the application font in the system font map
        overrideFont(getApplicationContext(), "sSystemFontMap", "fonts/Montserrat-Regular.ttf");
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    /**
     * Change language at runtime
     */
    private void updateLanguage() {
        // Sets both the JVM default locale, used by Locale-sensitive formatting, and the base
        // context's resource configuration, so strings resolved through that context come from
        // Italian resources.
        Locale locale = new Locale("it");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }


    /**
     * Override System font through reflection on the given Typeface static field
     */
    private void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

        // The replacement map holds only "sans-serif", so a lookup of any other family in the
        // system map finds no entry.
        final Map<String, Typeface> newMap = new HashMap<>();
        newMap.put("sans-serif", customFontTypeface);
        try {
            final Field staticField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            staticField.setAccessible(true);
            staticField.set(null, newMap);
        } catch (Exception e) {
            Log.e(TAG, "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }


}
