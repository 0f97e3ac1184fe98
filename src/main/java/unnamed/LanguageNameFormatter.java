/*
 * Turns a language code into that language's name, written in the language itself, with each word
 * capitalized.
 */
package unnamed;

import java.util.Locale;

public class LanguageNameFormatter {
    public static String displayLanguageName(String lang) {
        // The region-tagged codes are cut down to the bare language, because new Locale takes the
        // whole string as the language. For example, "pt-br" becomes "pt", which is shown as
        // "Português".
        if (lang.equals("pt-br")) {
            lang = "pt";
        } else if (lang.equals("zh-cn")) {
            lang = "zh";
        }
        Locale locale = new Locale(lang);
        String languageName = locale.getDisplayLanguage(locale);
        String result = StringCapitalizer.capitalizeWords(languageName);
        return result;
    }
}
