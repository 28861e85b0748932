/*
 * Replacement for the Letv plugin loader's JarResources (com.letv.plugin.pluginloader, not served by any
 * reachable registry): the resources of a plugin jar. The project only asks for it, so it holds nothing.
 */
package com.letv.plugin.pluginloader.loader;

import android.content.Context;

public class JarResources {

	/** The resources of the jar behind classLoader, or null when there is no jar. */
	public static JarResources getResourceByCl(ClassLoader classLoader, Context context) {
		return classLoader == null ? null : new JarResources();
	}
}
