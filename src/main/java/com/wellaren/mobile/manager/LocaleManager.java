package com.wellaren.mobile.manager;

import android.content.Context;
import android.content.res.Configuration;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.net.KeyValue;

import java.util.List;
import java.util.Locale;

/**
 * Holds the process-wide locale. currentLocale is resolved once and reused by every later call.
 */
public final class LocaleManager {

    public static Locale currentLocale = null;
    private static Locale fallbackLocale = null;

    /**
     * Return language supported by our application according to country or language code
     */
    private static String resolveLanguage(ApplicationContext context, String language) {
        try {
            String finalLang = null;
            List<KeyValue> languages = context.config.getLanguages();

            // Exact match
            for (KeyValue lang : languages) {
                if (lang.value.equals(language)) {
                    finalLang = lang.value;
                    break;
                }
            }

            // If not found, match on the language part only
            if (finalLang == null) {
                String[] keys = language.split("_");
                String code = null;
                if (keys.length > 0) {
                    code = keys[0];
                }

                for (KeyValue lang : languages) {
                    if (lang.value.equals(code)) {
                        finalLang = lang.value;
                        break;
                    }
                }
            }

            // If still not OK
            if (finalLang == null) {
                finalLang = Locale.ENGLISH.getLanguage();
            }

            return finalLang;
        } catch (Exception ex) {
            return Locale.ENGLISH.getLanguage();
        }
    }

    /**
     * Return Locale for our locale code
     */
    private static Locale parseLocale(String code) {
        try {
            String language = null;
            String country = null;

            String[] keys = code.split("_");
            if (keys.length > 0) {
                language = keys[0];
            }
            if (keys.length > 1) {
                country = keys[1];
            }

            // Only the first two "_" parts are used; later parts are dropped.
            if (country != null) {
                return new Locale(language, country);
            } else {
                return new Locale(language);
            }
        } catch (Exception ex) {
            return Locale.ENGLISH;
        }
    }

    public static void applyLocale(Context context) {
        applyLocaleSettings((ApplicationContext) context.getApplicationContext());
    }

    public static void applyLocaleSettings(ApplicationContext context) {
        // in case the variables has not been initialized yet
        if (currentLocale == null) {

            // Retrieve our code from store
            String code = context.preferences.getDisplayLanguage();

            // Get the supported language for our code
            String language = resolveLanguage(context, code);

            // Get our Locale for the supported language, so an unsupported code falls back too
            currentLocale = parseLocale(language);

            // Save language to settings
            context.preferences.setDisplayLanguage(language);
        }

        // Apply for our current UI
        Locale.setDefault(currentLocale);
        Configuration config = new Configuration();
        config.locale = currentLocale;
        context.getBaseContext().getResources().updateConfiguration(config, context.getBaseContext()
                .getResources().getDisplayMetrics());
    }
}
