package com.valrafen.common;

/**
 * The server's addresses. One setting, the system property app.server, points every endpoint and every fixed
 * host of the code at the server (on this machine, the stand-in of stubs/server).
 */
public class ApiUrls {

	public static final String SERVER = System.getProperty("app.server", "http://127.0.0.1:8090");

	/** A fixed address of the code, with its scheme and host (and port) put on the server setting. */
	public static String route(String url) {
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int path = url.indexOf('/', start + 3);
		return SERVER + (path < 0 ? "/" : url.substring(path));
	}
}
