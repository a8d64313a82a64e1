/*
 * STAND-IN for WindowBuilder's org.eclipse.wb.swt.ResourceManager (not served by any registry):
 * only getPluginImage(String, String), the one member the program calls, written from its callers.
 */
package org.eclipse.wb.swt;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ResourceManager {
	private static final Map<String, Image> IMAGES = new HashMap<>();

	/** The image at path inside the named bundle, cached for the run; null when it can't be had. */
	public static Image getPluginImage(String symbolicName, String path) {
		try {
			Bundle bundle = Platform.getBundle(symbolicName);
			URL url = bundle.getEntry(path);
			Image image = IMAGES.get(url.toString());
			if (image == null) {
				try (InputStream in = url.openStream()) {
					image = new Image(Display.getCurrent(), in);
				}
				IMAGES.put(url.toString(), image);
			}
			return image;
		} catch (Exception e) {
			return null;
		}
	}
}
