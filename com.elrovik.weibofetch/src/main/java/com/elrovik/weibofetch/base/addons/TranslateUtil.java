/*
 * Looks up translated strings for this plugin through the shared static TranslationService,
 * filling ICU placeholders when arguments are given, and switches the application locale to "zh"
 * after construction. ts needs TRANSLATIONS set first.
 */
package com.elrovik.weibofetch.base.addons;

import com.ibm.icu.text.MessageFormat;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.services.nls.ILocaleChangeService;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.equinox.app.IApplicationContext;

public class TranslateUtil
{
	public static final String SYMBOLIC_NAME = "com.elrovik.weibofetch";
	public static final String CONTRIBUTOR_URI = "platform:/plugin/" + SYMBOLIC_NAME;
	@Inject
	public static TranslationService TRANSLATIONS;
	@Inject
	public static ILocaleChangeService LocaleChange;

	public static String ts(final String key, final Object... args)
	{
		if (key == null)
			return "";
		// The "%" prefix marks the key for lookup under this plugin's contributor URI.
		String rc = TRANSLATIONS.translate("%" + key, CONTRIBUTOR_URI);
		if (args == null || args.length == 0)
			return rc;
		// For example, "Hi {0}" with "Li" yields "Hi Li".
		return MessageFormat.format(rc, args);
	}

	@PostConstruct
	public void switchLocale(final IApplicationContext context)
	{
		// The context argument is unused, so the locale is always "zh".
		LocaleChange.changeApplicationLocale("zh");
	}
}
