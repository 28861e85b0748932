/*
 * Replacement for the Letv plugin loader's JarLoader (com.letv.plugin.pluginloader, not served by any
 * reachable registry): loads the plugin's classes from its jar file in the plugin folder.
 */
package com.letv.plugin.pluginloader.loader;

import android.content.Context;

import com.letv.plugin.pluginloader.util.JarUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

public class JarLoader {

	private static final Map<String, ClassLoader> sLoaders = new HashMap<String, ClassLoader>();

	/** The class loader of the plugin jar, or null when the jar is not there. */
	public static synchronized ClassLoader getJarClassLoader(Context context, String jarName, String packageName) {
		File jar = new File(JarUtil.getJarDir(context), jarName);
		ClassLoader loader = sLoaders.get(jar.getAbsolutePath());
		if (loader == null && jar.isFile()) {
			try {
				loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, JarLoader.class.getClassLoader());
				sLoaders.put(jar.getAbsolutePath(), loader);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return loader;
	}

	/** Loads packageName.className from the plugin jar, or null when the jar or the class is not there. */
	public static Class loadClass(Context context, String jarName, String packageName, String className) {
		ClassLoader loader = getJarClassLoader(context, jarName, packageName);
		if (loader == null) {
			return null;
		}
		try {
			return loader.loadClass(packageName + "." + className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
