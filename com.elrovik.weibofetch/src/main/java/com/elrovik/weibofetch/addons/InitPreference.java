/*
 * Copies saved instance-scope preferences from the "com.elrovik.weibofetch" node into static
 * fields of BrowserUtil when the container calls this @PostConstruct method. These cover browser
 * and driver paths, the default driver, account details and the export folder. Code that reads
 * those fields sees the saved values only after this method has run.
 */
package com.elrovik.weibofetch.addons;

import com.elrovik.weibofetch.util.BrowserUtil;

import javax.annotation.PostConstruct;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.app.IApplicationContext;

public class InitPreference {
	@PostConstruct
	 public void loadPreferences(IApplicationContext context) {
		 
		// Each lookup fetches the same node again, and a key that was never saved yields "" rather
		// than null.
		BrowserUtil.ChromeBin=InstanceScope.INSTANCE
				.getNode("com.elrovik.weibofetch")
				.get("prefChromeBin","");

		BrowserUtil.FirefoxBin=InstanceScope.INSTANCE
				.getNode("com.elrovik.weibofetch")
				.get("prefFirefoxBin","");
		
		BrowserUtil.ChromeDriverBin=InstanceScope.INSTANCE
				.getNode("com.elrovik.weibofetch")
				.get("prefChromeDriverBin","");
		
		BrowserUtil.PhantomjsBin=InstanceScope.INSTANCE
				.getNode("com.elrovik.weibofetch")
				.get("prefPhantomjsBin","");
		
		
		// The key strings must match the keys the values were saved under exactly, character for
		// character.
		BrowserUtil.defaultWebDriver=InstanceScope.INSTANCE
				.getNode("com.elrovik.weibofetch")
				.get("prefDefaultBroswer","");
		
		BrowserUtil.weibousername=InstanceScope.INSTANCE
				.getNode("com.elrovik.weibofetch")
				.get("weibousername","");
		
		BrowserUtil.weibouserpassword=InstanceScope.INSTANCE
				.getNode("com.elrovik.weibofetch")
				.get("weibouserpassword","");
		
		// This key contains spaces, unlike the others, and is read exactly as written.
		BrowserUtil.fileexportpath=InstanceScope.INSTANCE
				.getNode("com.elrovik.weibofetch")
				.get("Export File Folder","");
	}
}
