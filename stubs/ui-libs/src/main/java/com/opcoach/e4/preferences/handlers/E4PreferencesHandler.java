/*
 * STAND-IN for the e4 preferences library (not served by any registry), written from the program's
 * callers: the handler behind the program's preference command. It opens a PreferenceDialog on the
 * pages registered at the extension point e4PreferencePages, each page editing the store of the
 * provider registered for its plug-in at e4PreferenceStoreProvider (else an InstanceScope store of
 * that plug-in).
 */
package com.opcoach.e4.preferences.handlers;

import com.opcoach.e4.preferences.IPreferenceStoreProvider;
import com.opcoach.e4.preferences.ScopedPreferenceStore;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Shell;

public class E4PreferencesHandler {
	public static final String PAGES = "com.opcoach.e4.preferences.e4PreferencePages";
	public static final String PROVIDERS = "com.opcoach.e4.preferences.e4PreferenceStoreProvider";

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell) throws CoreException {
		Map<String, IPreferenceStoreProvider> providers = new HashMap<>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(PROVIDERS))
			providers.put(e.getAttribute("pluginId"), (IPreferenceStoreProvider) e.createExecutableExtension("class"));
		PreferenceManager manager = new PreferenceManager();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(PAGES)) {
			PreferencePage page = (PreferencePage) e.createExecutableExtension("class");
			page.setTitle(e.getAttribute("name"));
			String plugin = e.getContributor().getName();
			IPreferenceStoreProvider provider = providers.get(plugin);
			IPreferenceStore store = provider != null ? provider.getPreferenceStore()
					: new ScopedPreferenceStore(InstanceScope.INSTANCE, plugin);
			page.setPreferenceStore(store);
			IPreferenceNode parent = e.getAttribute("category") == null ? null : manager.find(e.getAttribute("category"));
			PreferenceNode node = new PreferenceNode(e.getAttribute("id"), page);
			if (parent != null)
				parent.add(node);
			else
				manager.addToRoot(node);
		}
		new PreferenceDialog(shell, manager).open();
	}
}
