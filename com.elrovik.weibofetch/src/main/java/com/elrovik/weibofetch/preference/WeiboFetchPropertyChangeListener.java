/*
 * Copies changed preference values into static fields of BrowserUtil, so code reading those fields
 * sees new settings without rereading the store. Each event's key is compared ignoring case and
 * its new value is cast to String.
 */
package com.elrovik.weibofetch.preference;

import com.elrovik.weibofetch.util.BrowserUtil;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class WeiboFetchPropertyChangeListener implements IPropertyChangeListener {
    public void propertyChange(PropertyChangeEvent event) {
        // The checks are separate ifs, but the seven keys differ even ignoring case, so at most
        // one assignment runs per event; keys not listed here, such as the database ones, change
        // nothing.
        if (event.getProperty().equalsIgnoreCase(WeiboFetchPreference.PRE_FF_BIN))
        	BrowserUtil.FirefoxBin = (String) event.getNewValue();
        if (event.getProperty().equalsIgnoreCase(WeiboFetchPreference.PRE_CH_BIN))
        	BrowserUtil.ChromeBin = (String) event.getNewValue();
        if (event.getProperty().equalsIgnoreCase(WeiboFetchPreference.PRE_CR_BIN))
        	BrowserUtil.ChromeDriverBin = (String) event.getNewValue();
        if (event.getProperty().equalsIgnoreCase(WeiboFetchPreference.PRE_DB))
        	BrowserUtil.defaultWebDriver = (String) event.getNewValue();
        if (event.getProperty().equalsIgnoreCase(WeiboFetchPreference.PRE_WB_NAME))
        	BrowserUtil.weibousername = (String) event.getNewValue();
        if (event.getProperty().equalsIgnoreCase(WeiboFetchPreference.PRE_WB_PASS))
        	BrowserUtil.weibouserpassword = (String) event.getNewValue();
        if (event.getProperty().equalsIgnoreCase(WeiboFetchPreference.PRE_EXPORT_PATH))
        	BrowserUtil.fileexportpath = (String) event.getNewValue();
       
    }

}
