/*
 * STAND-IN for the e4 preferences library (not served by any registry): the member the program
 * implements, written from its callers.
 */
package com.opcoach.e4.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

/** Supplies the store that a plug-in's preference pages edit. */
public interface IPreferenceStoreProvider {
	IPreferenceStore getPreferenceStore();
}
