package com.elrovik.weibofetch.service.translate;

/**
 * Looks up display text by key, with optional substitution arguments.
 */
public interface TService {
    /**
     * translate specified keyString to words
     * @param key key of words need translate
     * @param args arguments used in the translation
     * @return translated words
     */
	public String ts(String key,Object...args);
}
