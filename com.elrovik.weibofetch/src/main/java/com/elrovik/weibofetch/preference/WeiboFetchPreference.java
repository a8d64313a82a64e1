/*
 * Builds a grid-laid preference page whose field editors read and write the key strings declared
 * below, with labels and button texts taken from TranslateUtil.ts lookups. The same key strings
 * are matched by WeiboFetchPropertyChangeListener and, through BrowserUtil, checked by CommonUtil,
 * so renaming a constant changes which stored value each of them sees.
 */
package com.elrovik.weibofetch.preference;

import com.elrovik.weibofetch.base.addons.TranslateUtil;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.ResourceManager;

public class WeiboFetchPreference extends FieldEditorPreferencePage {
	/**
	 * These constants are preference keys, while PRE_DB_FF, PRE_DB_CH and PRE_DB_PJ are values
	 * stored under PRE_DB; CommonUtil compares those values with equals, so case matters there,
	 * whereas the listener matches keys ignoring case.
	 */
	public static final String PRE_FF_BIN="prefFirefoxBin";
	public static final String PRE_CH_BIN="prefChromeBin";
	public static final String PRE_CR_BIN="prefChromeDriverBin";
	public static final String PRE_PJ_BIN="prefPhantomjsBin";
	public static final String PRE_DB="prefDefaultBroswer";
	public static final String PRE_DB_FF="Firefox";
	public static final String PRE_DB_CH="Chrome";
	public static final String PRE_DB_PJ="Phantomjs";
	public static final String PRE_WB_NAME="weibousername";
	public static final String PRE_WB_PASS="weibouserpassword";
	public static final String PRE_DS_NAME="DatabaseServerName";
	public static final String PRE_DS_PORT="DatabaseServerPort";
	public static final String PRE_DS_UNAME="DatabaseServerUserName";
	public static final String PRE_DS_UPASS="DatabaseServerUserPassword";
	/**
	 * The same literal is given the default "C:/" by DefaultValuesInitializer.
	 */
	public static final String PRE_EXPORT_PATH="Export File Folder";

	/**
	 * Create the preference page.
	 */
	public WeiboFetchPreference() {
		// GRID layout puts each editor's label and controls in columns that line up across all
		// rows of the page.
		super(FieldEditorPreferencePage.GRID);
	}

	@Override
	public void createControl(Composite parent) {
        // Let the framework create the controls for us.
        super.createControl(parent);
        // super.createControl must run first, because the defaults and apply buttons exist only
        // after the framework builds them.
        getDefaultsButton().setText(TranslateUtil.ts("default"));
        getApplyButton().setText(TranslateUtil.ts("apply"));
    
	}
	/**
	 * Create the field editors.
	 */
	@Override
	protected void createFieldEditors() {
		// The image is set on the shell, so it applies to the whole dialog holding this page, not
		// only to this page.
		getShell().setImage(ResourceManager.getPluginImage("com.elrovik.weibofetch", "icon/preference_24_24.jpg"));
		addField(new LocalFileFieldEditor(PRE_FF_BIN,TranslateUtil.ts("firefox.executable.path")+":",true,StringFieldEditor.VALIDATE_ON_FOCUS_LOST,null,null,getFieldEditorParent()));
		addField(new LocalFileFieldEditor(PRE_CH_BIN,TranslateUtil.ts("chrome.executable.path")+":",true,StringFieldEditor.VALIDATE_ON_FOCUS_LOST,null,null,getFieldEditorParent()));
		addField(new LocalFileFieldEditor(PRE_CR_BIN,TranslateUtil.ts("chromedriver.path")+":",true,StringFieldEditor.VALIDATE_ON_FOCUS_LOST,null,null,getFieldEditorParent()));
		// Each row is {label, stored value}; choosing "Chrome Browser" stores "Chrome", which
		// CommonUtil matches against PRE_DB_CH.
		addField(new ComboFieldEditor(PRE_DB,TranslateUtil.ts("default.browser")+":",new String[][]{{"Firefox Browser",PRE_DB_FF},{"Chrome Browser",PRE_DB_CH}},getFieldEditorParent()));
		addField(new StringFieldEditor(PRE_WB_NAME,TranslateUtil.ts("user.name")+":",getFieldEditorParent()));
		StringFieldEditor pass=new StringFieldEditor(PRE_WB_PASS,TranslateUtil.ts("user.password")+":",getFieldEditorParent());
		// The password is typed and shown as '*' characters.
		pass.getTextControl(getFieldEditorParent()).setEchoChar('*');
		addField(pass);
	    // The chosen folder is stored under PRE_EXPORT_PATH, and checkPreferenceForExport later
	    // requires its mirrored value in BrowserUtil.fileexportpath to be non-blank.
	    DirectoryFieldEditor dfe=new DirectoryFieldEditor(PRE_EXPORT_PATH,TranslateUtil.ts("export.file.folder")+":",getFieldEditorParent());
	    dfe.setChangeButtonText(TranslateUtil.ts("browse"));
		addField(dfe);

	}    

}
