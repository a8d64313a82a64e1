/*
 * STAND-IN for the e4 preferences library (not served by any registry), written from the program's
 * callers: values live in the scope's node for the qualifier, defaults in the DefaultScope node of
 * the same qualifier; every change fires a PropertyChangeEvent with String values.
 */
package com.opcoach.e4.preferences;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.osgi.service.prefs.BackingStoreException;

import java.io.IOException;

public class ScopedPreferenceStore extends EventManager implements IPersistentPreferenceStore {
	private final IEclipsePreferences node;
	private final IEclipsePreferences defaults;
	private boolean dirty;

	public ScopedPreferenceStore(IScopeContext context, String qualifier) {
		node = context.getNode(qualifier);
		defaults = DefaultScope.INSTANCE.getNode(qualifier);
	}

	@Override
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		addListenerObject(listener);
	}

	@Override
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		removeListenerObject(listener);
	}

	@Override
	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldValue, newValue);
		for (Object listener : getListeners())
			((IPropertyChangeListener) listener).propertyChange(event);
	}

	@Override
	public boolean contains(String name) {
		return node.get(name, null) != null || defaults.get(name, null) != null;
	}

	@Override
	public String getString(String name) {
		return node.get(name, getDefaultString(name));
	}

	@Override
	public String getDefaultString(String name) {
		return defaults.get(name, "");
	}

	@Override
	public void setValue(String name, String value) {
		String old = getString(name);
		if (value.equals(getDefaultString(name)))
			node.remove(name);
		else
			node.put(name, value);
		changed(name, old);
	}

	@Override
	public void setToDefault(String name) {
		String old = getString(name);
		node.remove(name);
		changed(name, old);
	}

	private void changed(String name, String old) {
		dirty = true;
		String now = getString(name);
		if (!old.equals(now))
			firePropertyChangeEvent(name, old, now);
	}

	@Override
	public void setDefault(String name, String value) {
		defaults.put(name, value);
	}

	@Override
	public boolean isDefault(String name) {
		return node.get(name, null) == null;
	}

	@Override
	public boolean needsSaving() {
		return dirty;
	}

	@Override
	public void putValue(String name, String value) {
		node.put(name, value);
	}

	@Override
	public void save() throws IOException {
		try {
			node.flush();
			dirty = false;
		} catch (BackingStoreException e) {
			throw new IOException(e);
		}
	}

	// The typed accessors keep their values as strings in the same nodes.
	@Override public boolean getBoolean(String name) { return Boolean.parseBoolean(getString(name)); }
	@Override public double getDouble(String name) { return parse(getString(name)).doubleValue(); }
	@Override public float getFloat(String name) { return parse(getString(name)).floatValue(); }
	/**
	 * Numbers pass through Double here, so getInt on "1.5" gives 1, whereas the library's store
	 * returns the default-default 0 for a value that Integer.parseInt rejects.
	 */
	@Override public int getInt(String name) { return parse(getString(name)).intValue(); }
	@Override public long getLong(String name) { return parse(getString(name)).longValue(); }
	@Override public boolean getDefaultBoolean(String name) { return Boolean.parseBoolean(getDefaultString(name)); }
	@Override public double getDefaultDouble(String name) { return parse(getDefaultString(name)).doubleValue(); }
	@Override public float getDefaultFloat(String name) { return parse(getDefaultString(name)).floatValue(); }
	@Override public int getDefaultInt(String name) { return parse(getDefaultString(name)).intValue(); }
	@Override public long getDefaultLong(String name) { return parse(getDefaultString(name)).longValue(); }
	@Override public void setDefault(String name, double value) { setDefault(name, String.valueOf(value)); }
	@Override public void setDefault(String name, float value) { setDefault(name, String.valueOf(value)); }
	@Override public void setDefault(String name, int value) { setDefault(name, String.valueOf(value)); }
	@Override public void setDefault(String name, long value) { setDefault(name, String.valueOf(value)); }
	@Override public void setDefault(String name, boolean value) { setDefault(name, String.valueOf(value)); }
	/**
	 * Typed setters hand listeners String old and new values through setValue(String, String),
	 * unlike the library's store, which fires Double, Float, Integer, Long or Boolean objects for
	 * them.
	 */
	@Override public void setValue(String name, double value) { setValue(name, String.valueOf(value)); }
	@Override public void setValue(String name, float value) { setValue(name, String.valueOf(value)); }
	@Override public void setValue(String name, int value) { setValue(name, String.valueOf(value)); }
	@Override public void setValue(String name, long value) { setValue(name, String.valueOf(value)); }
	@Override public void setValue(String name, boolean value) { setValue(name, String.valueOf(value)); }

	private static Double parse(String value) {
		try {
			return Double.valueOf(value);
		} catch (NumberFormatException e) {
			return 0d;
		}
	}
}
