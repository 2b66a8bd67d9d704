/*
 * Runs the JDK's built-in HttpServer on a free loopback port with one handler for every path,
 * answering from a map that put fills. The map is concurrent because put runs on the test thread
 * while requests are served on the server's thread.
 */
package com.wellaren.mobile;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Test helper: an HTTP server on 127.0.0.1 serving fixed bodies by path; unknown paths give 404. */
public final class LocalServer {

	private final HttpServer server;
	private final Map<String, String[]> pages = new ConcurrentHashMap<String, String[]>();

	public LocalServer() throws IOException {
		// Port 0 lets the system pick a free port, and url reads the real port back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String[] page = pages.get(exchange.getRequestURI().getPath());
			// Only the path is looked up, so a query string is ignored.
			byte[] body = page == null ? new byte[0] : page[1].getBytes(StandardCharsets.UTF_8);
			if (page != null)
				exchange.getResponseHeaders().set("Content-Type", page[0]);
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** Serves body at path; "{base}" in it stands for this server's address. */
	public String put(String path, String contentType, String body) {
		// {base} is replaced once, when the body is stored.
		pages.put(path, new String[] { contentType, body.replace("{base}", url("")) });
		return url(path);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	public static String resource(String name) throws IOException {
		return new String(LocalServer.class.getResourceAsStream("/" + name).readAllBytes(), StandardCharsets.UTF_8);
	}
}
