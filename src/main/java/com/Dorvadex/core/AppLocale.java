/*
 * Enumerates the app's selectable interface languages, each pairing a string resource for its
 * display name with a code that is a bare language or a language_country pair. Static helpers map
 * a Java Locale to an entry, turn a code back into a Locale, and list display names and codes in
 * declaration order, so position i in both lists refers to the same entry.
 */
package com.Dorvadex.core;

import java.util.ArrayList;
import java.util.Locale;

public enum AppLocale {
    Arabic(R.string.local_Arabic, "ar"),
    Bulgarian(R.string.local_Bulgarian, "bg"),
    Catalan(R.string.local_Catalan, "ca"),
    Chinese(R.string.local_Chinese, "zh_CN"),
    Czech(R.string.local_Czech, "cs"),
    Danish(R.string.local_Danish, "da"),
    English(R.string.local_English, "en_US"),
    German(R.string.local_German, "de"),
    Greek(R.string.local_Greek, "el"),
    Spanish(R.string.local_Spanish, "es"),
    Estonian(R.string.local_Estonian, "et"),
    Finnish(R.string.local_Finnish, "fi"),
    French(R.string.local_French, "fr_FR"),
    Hindi(R.string.local_Hindi, "hi"),
    Croatian(R.string.local_Croatian, "hr"),
    Hungarian(R.string.local_Hungarian, "hu"),
    Italian(R.string.local_Italian, "it"),
    Hebrew(R.string.local_Hebrew, "iw"),
    Japanese(R.string.local_Japanese, "ja"),
    Korean(R.string.local_Korean, "ko"),
    Lithuanian(R.string.local_Lithuanian, "lt"),
    Latvian(R.string.local_Latvian, "lv"),
    Dutch(R.string.local_Dutch, "nl"),
    Polish(R.string.local_Polish, "pl"),
    Portuguese(R.string.local_Portuguese, "pt"),
    Romanian(R.string.local_Romanian, "ro"),
    Russian(R.string.local_Russian, "ru_RU"),
    Slovak(R.string.local_Slovak, "sk"),
    Slovenian(R.string.local_Slovenian, "sl"),
    Serbian(R.string.local_Serbian, "sr"),
    Swedish(R.string.local_Swedish, "sv"),
    Thai(R.string.local_Thai, "th"),
    Turkish(R.string.local_Turkish, "tr"),
    Ukrainian(R.string.local_Ukrainian, "uk"),
    Vietnamese(R.string.local_Vietnamese, "vi");

    private String code;

    public static AppLocale fromLocale(Locale locale) {
        // Matching is exact on Locale.toString(), so a device locale of fr_FR finds French but
        // de_DE matches nothing and the method returns null; any locale starting with iw or he
        // returns Hebrew, the only entry whose code has that prefix.
        for (AppLocale option : AppLocale.values()) {
            // iw and he are interchangeable
            if ((option.getCode().startsWith("iw") || option.getCode().startsWith("he")) && (locale.toString().startsWith("iw") || locale.toString().startsWith("he")))
                return option;
            if (option.getCode().equals(locale.toString()))
                return option;
        }
        return null;
    }

    /**
     * Each name is resolved through the application context when called, so it follows that
     * context's current resource configuration.
     */
    public static ArrayList getDisplayNames() {
        ArrayList displayNames = new ArrayList<String>();
        for (AppLocale value : AppLocale.values())
            displayNames.add(BaseApplication.getContext().getString(value.getStringResId()));
        return displayNames;
    }

    /**
     * The locale that a code stands for: "de" is a bare language, "fr_FR" and "zh_CN" carry a
     * country after the language.
     */
    public static Locale toLocale(String code) {
        // Swapping the underscore for a hyphen makes a BCP 47 tag, so fr_FR becomes fr-FR with
        // language fr and country FR.
        return Locale.forLanguageTag(code.replace('_', '-'));
    }

    public static ArrayList getCodes() {
        ArrayList codes = new ArrayList<String>();
        for (AppLocale value : AppLocale.values())
            codes.add(value.getCode());
        return codes;
    }

    private int stringResId;

    AppLocale(int stringResId, String code) {
        this.stringResId = stringResId;
        this.code = code;

    }

    public int getStringResId() {
        return stringResId;
    }

    public String getCode() {
        return code;
    }
}
