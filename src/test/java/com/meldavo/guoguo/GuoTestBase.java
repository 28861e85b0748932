package com.meldavo.guoguo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.util.function.BooleanSupplier;

import stubs.server.SchoolServer;

/**
 * Base of the jobs' tests: the school's server stand-in on a fresh data folder, the JVM proxy pointed at
 * it, and helpers to answer a request, log a user in and wait for the main looper.
 */
public abstract class GuoTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected SchoolServer server;

	@Before
	public void startServer() throws Exception {
		server = new SchoolServer(folder.newFolder("server")).useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Answers the request to R.string.url_... (a path on the school's server) with the given text. */
	protected void answer(int urlRes, String body) throws Exception {
		server.put(GGApplication.applicationContext.getString(urlRes), body);
	}

	/** Stores a logged-in user as LoginActivity does (userId, IsLoginHome, user). */
	protected User login(String userId, String roleCode) {
		User user = new User();
		user.setUserId(userId);
		user.setRoleCode(roleCode);
		PreferencesUtils.putString(GGApplication.applicationContext, "userId", userId);
		PreferencesUtils.putBoolean(GGApplication.applicationContext, "IsLoginHome", true);
		PreferencesUtils.saveObject(GGApplication.applicationContext, "user", user);
		return user;
	}

	/** Idles the main looper until the condition holds, for at most 15 seconds. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for the screen");
	}
}
