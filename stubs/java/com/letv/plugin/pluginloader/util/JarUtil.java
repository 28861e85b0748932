/*
 * Replacement for the Letv plugin loader's JarUtil (com.letv.plugin.pluginloader, not served by any
 * reachable registry): copies the plugin jars shipped in the app's assets into the app's plugin folder.
 */
package com.letv.plugin.pluginloader.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JarUtil {

	/** The folder the plugin jars are loaded from. */
	public static File getJarDir(Context context) {
		return context.getDir("plugin_jars", Context.MODE_PRIVATE);
	}

	/** Copies each .apk/.jar of the assets folder assetsDir into the plugin folder, once. */
	public static void initJars(Context context, String assetsDir) {
		try {
			for (String name : context.getAssets().list(assetsDir)) {
				File jar = new File(getJarDir(context), name);
				if ((name.endsWith(".apk") || name.endsWith(".jar")) && !jar.exists()) {
					InputStream in = context.getAssets().open(assetsDir.isEmpty() ? name : assetsDir + "/" + name);
					OutputStream out = new FileOutputStream(jar);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
