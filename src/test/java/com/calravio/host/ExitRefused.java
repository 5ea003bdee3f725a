package com.calravio.host;

import java.security.Permission;

/**
 * Refuses System.exit while installed, so that a path ending the process can run in the test JVM.
 * It lives outside the app's package, which Robolectric instruments: other threads check their
 * permissions through it too.
 */
public class ExitRefused extends SecurityManager {

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkExit(int status) {
		throw new SecurityException("exit " + status);
	}
}
