/*
 * Chooses a display language and serves UI text by key. The constructor only sets lang from the
 * JVM's user.language property, where de gives German and anything else English. setLanguage loads
 * the matching table, and it must run before getTex can find any text.
 */
package com.lorrodex.eso.client.language;

import com.lorrodex.eso.client.utils.ExceptionHandler;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class LanguageHandler {

    public enum Language {
        de,
        en
    }

    protected HashMap<String, String> entries;
    protected Language lang;

    public LanguageHandler() {
        try {
            String systemLang = System.getProperty("user.language").toLowerCase();

            if (systemLang.equals("de")) {
                lang = Language.de;
            } else {
                lang = Language.en;
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    public String getTex(String key) {
        try {
            // If setLanguage has not run yet, entries is null and containsKey throws. The
            // exception is handled, and the code falls through to the bracketed key.
            if (entries.containsKey(key)) {
                return entries.get(key);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        // An unknown key comes back in brackets, so menu_show would appear as [menu_show].
        return "[" + key + "]";
    }

    public Language getLanguage() {
        return this.lang;
    }

    public void setLanguage(Language lang) {
        this.lang = lang;

        // Any value other than de, including null, loads the English table.
        if (lang == Language.de) {
            this.entries = LanguageDE.getEntries();
        } else {
            this.entries = LanguageEN.getEntries();
        }
    }
}
