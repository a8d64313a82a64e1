/*
 * Supplies a preference store scoped to instance preferences under the plugin's qualifier, with a
 * WeiboFetchPropertyChangeListener attached so edits are mirrored into BrowserUtil.
 */
package com.elrovik.weibofetch.preference;

import com.opcoach.e4.preferences.IPreferenceStoreProvider;
import com.opcoach.e4.preferences.ScopedPreferenceStore;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;

public class WeiboFetchStoreProvider implements IPreferenceStoreProvider {
    /**
    * Prepare and return the preference store of our plugin.
    * @return the preference store
    */
    public IPreferenceStore getPreferenceStore()
    {
    	System.out.println("Use my preference Store for this plugin");
        //使用com.elrovik.weibofetch作为首选项的qualifier
        IPreferenceStore sps =
                new ScopedPreferenceStore( InstanceScope.INSTANCE, "com.elrovik.weibofetch" );
        // Each call builds a fresh store with its own listener, so repeated calls attach separate
        // listeners rather than sharing one.
        sps.addPropertyChangeListener(new WeiboFetchPropertyChangeListener());
        return sps;

    }

}
