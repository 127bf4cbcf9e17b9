package com.dalmenix.pondteam.utils.languageutil;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dalmenix.pondteam.utils.SPUtils;

import java.util.Locale;

/** The language the user chose (a tag such as "en-GB"), kept in preference "select_language". */
public class LocaleManager {

    private static final String KEY = "select_language";

    /** The chosen language tag, "" when none was chosen. */
    public static String getLanguage(Context context) {
        return String.valueOf(SPUtils.get(context, null, KEY, ""));
    }

    /**
     * Stores the language and applies it as the default locale and to the app's resources;
     * returns a context configured for it.
     */
    public static Context setNewLocale(Context context, String language) {
        SPUtils.put(context, null, KEY, language);
        Locale locale = Locale.forLanguageTag(language);
        Locale.setDefault(locale);
        Resources res = context.getApplicationContext().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}
