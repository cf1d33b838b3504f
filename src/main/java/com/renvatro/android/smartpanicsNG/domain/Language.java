package com.renvatro.android.smartpanicsNG.domain;

/**
 * An app language: its display name ("Spanish") and its code ("es", "en-us"), as stored in the
 * "language" table.
 */
public class Language {
    private final String language;
    private final String code;

    public Language(String language, String code) {
        this.language = language;
        this.code = code;
    }

    public String getLanguage() {
        return language;
    }

    public String getCode() {
        return code;
    }
}
