/*
 * Holds a language and country code pair, plus public code constants that callers compare against
 * or pass in when building one. LocaleUtils turns these pairs into platform Locale objects and
 * checks the language for right-to-left scripts.
 */
package com.drarivik.c.layout;

public class LocaleInfo {
	public static String DEFAULT_LANGUAGE = "language_default";
	public static String ENGLISH = "en";
	public static String GERMAN = "de";
	public static String SPANISH = "es";
	public static String FRENCH = "fr";
	public static String HUNGARIAN = "hu";			
	public static String ITALIAN = "it";
	public static String KOREAN = "ko";
	public static String PORTUGUESE = "pt";
	public static String ROMANIAN = "ro";
	public static String RUSSIAN = "ru";
	public static String TURKISH = "tr";
	public static String VIETNAMESE = "vi";
	public static String CHINESE = "zh";
	public static String GREEK = "el";
	/**
	 * Both Hebrew codes are kept because Java's Locale can report the older form, so isRightToLeft
	 * accepts either.
	 */
	public static String HEBREW_LEGACY = "iw";
	public static String HEBREW = "he";
	public static String INDONESIAN_LEGACY = "in";
	public static String INDONESIAN = "id";
	public static String JAPANESE = "ja";
	public static String THAI = "th";
	public static String UKRAINIAN = "uk";
	public static String SLOVAK = "sk";
	public static String ARABIC = "ar" ;
	public static String DUTCH = "nl";
	public static String NORWEGIAN = "nb";
	public static String POLISH = "pl" ;
	public static String CROATIAN = "hr";
	public static String CZECH = "cs";
	public static String HINDI = "hi";
	public static String MALAY = "ms" ;
	public static String SERBIAN = "sr";
	public static String BULGARIAN = "bg" ;
	public static String KOREAN_KR = "kr";
	public static String PERSIAN ="fa" ;
	public static String DANISH = "da";
	public static String INDONESIAN_ALT = "in";
	
	/**
	 * Country codes are upper case, unlike the lower-case language codes above.
	 */
	public static String COUNTRY_DEFAULT = "country_default";
	public static String COUNTRY_CHINA = "CN";
	public static String COUNTRY_TAIWAN = "TW";
	public static String COUNTRY_USA = "US";
	public static String COUNTRY_BRAZIL = "BR";

	public static String PORTUGUESE_BRAZIL = "pt";
	private String language = "";
	private String country = "";
	public LocaleInfo(String language, String country) {
		this.language = language ;
		// A null country becomes the empty string, so getCountry never returns null. The language
		// is stored exactly as given, null included.
		this.country = (country == null) ? "" : country ;
	}

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}
}
