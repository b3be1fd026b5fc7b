/*
 * Supplies the recommendation library with a locale code in the form language_country, built from
 * the app's language settings.
 */
package ks.cm.antivirus.recommendapps;

import com.drarivik.krcmd.config.RcmdLanguageProvider;

import java.util.Locale;

import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.language.AppLanguageInfo;
import ks.cm.antivirus.main.MobileDubaApplication;

public class LocaleCodeProvider implements RcmdLanguageProvider {

	@Override
	public String getLocaleCode() {
		// Fallback returned when reading the language info or formatting fails.
		String code = "en_";
		try {
			AppLanguageInfo lang = NetworkUtils.getAppLanguageInfo(MobileDubaApplication.getInstance().getApplicationContext());
			// For example, language "fr" and country "FR" give "fr_FR".
			code = String.format(Locale.US, "%s_%s", lang.getLanguage(), lang.getCountry());
		} catch (Exception ex) {
		}
		return code;
	}

}
