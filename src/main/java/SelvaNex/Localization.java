package SelvaNex;

import java.util.Locale;

/**
 * The language of the driver's messages. The messages exist in English only, so the language
 * only picks the locale that ErrorFactory formats the values in a message with.
 */
public class Localization {

  static Locale locale = Locale.ENGLISH;

  public static void setLanguage(String language) {
    // Ill-formed parts of the tag are dropped rather than rejected. A null language throws
    // NullPointerException.
    locale = Locale.forLanguageTag(language);
  }
}
