package com.elrovik.weibofetch.service.translate;

import com.ibm.icu.text.MessageFormat;

import java.util.Locale;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.translation.TranslationProviderFactory;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.internal.workbench.E4Workbench;

public class TUtil {

	//一般都是插件的Symbolic-Name，作为插件唯一的码，用于在Context做出读取标识号
	public static final String SYMBOLIC_NAME = "com.elrovik.weibofetch";
	//统一用"platform:/plugin/"+SYMBOLIC_NAME做为URL，在执行translate的时候
	public static final String CONTRIBUTOR_URI = "platform:/plugin/" + SYMBOLIC_NAME;
	/**
	 * Resolved once at class load, so the workbench service context must exist before TUtil is
	 * first used, and this instance is kept afterwards.
	 */
	public static final TranslationService TRANSLATIONS = getTranslationService();
	

	/**
	 * 拿到顶层的Context
	 * @return the workbench service context
	 */
	public static IEclipseContext getTopContext() {
		return E4Workbench.getServiceContext();
	}
	
	/**
	 * 拿到我们的转换服务，如果没有，就去新生成一个，同时让新的服务进入Context里，方便下次使用
	 * It locates the translation service on the highest-level context for your application
	 * @return The translation service
	 */
	public static TranslationService getTranslationService() {
			// get the service context
			IEclipseContext context = getTopContext();

			// get the message translator
			TranslationService translator = context.get(TranslationService.class);
			// With no translator registered, English is set only if no locale exists, then the
			// bundle translator is registered so later calls reuse it.
			if (translator == null) {
				if(context.get(TranslationService.LOCALE)==null){
					Locale locale =new Locale("en");
					context.set(TranslationService.LOCALE,locale );
				}
				translator = TranslationProviderFactory.bundleTranslationService(context);
				context.set(TranslationService.class, translator);
			}
			return translator;
	}
	/**
	 * 调用这个转换服务，把key转换成字符串
	 * Translates a key and optional substitution arguments to a String (e.g., "Hello {0}") into a string in the current locale.
	 * @param key The key of the string to be translated as defined in the translation bundle
	 * @param args The arguments to be used in the translation
	 * @return The translation
	 */
	public static String ts(String key, Object... args) {
		// A null key yields an empty string and never reaches the translator.
		if (key == null)
			return "";
		//使用CONTRIBUTOR_URI
		String rc = TRANSLATIONS.translate(key, CONTRIBUTOR_URI);

		// Without arguments the text is returned as is, untouched by MessageFormat; with
		// arguments, "Hello {0}" and "Bob" give "Hello Bob".
		if ((args == null) || (args.length == 0))
			return rc;
		return new MessageFormat(rc).format(args);
	}

}
