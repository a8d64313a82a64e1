package com.elrovik.weibofetch.preference;

import com.elrovik.weibofetch.base.addons.TranslateUtil;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A field editor for the path of a local file, chosen with a file dialog; with enforceAbsolute the
 * path must name an existing file.
 */
public class LocalFileFieldEditor extends FileFieldEditor {
	public LocalFileFieldEditor(String name, String labelText, boolean enforceAbsolute, int validationStrategy,
			String[] fileExtensions, String changeButtonText, Composite parent) {
		super(name, labelText, enforceAbsolute, validationStrategy, parent);
		if (fileExtensions != null)
			setFileExtensions(fileExtensions);
		setChangeButtonText(changeButtonText != null ? changeButtonText : TranslateUtil.ts("browse"));
	}
}
