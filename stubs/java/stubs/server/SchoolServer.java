/*
 * Stand-in for the school's server (apps.schoolapp.example, download.schoolapp.example, the image and
 * upload addresses of the app and its SDK parts), which can't be had here. A small HTTP server on
 * 127.0.0.1: it answers each request with the file at the request's path under the data folder it is
 * given (404 where there is none), and keeps each request it got (method, path, parameters, uploaded
 * files) for the run to read. useAsProxy() points the JVM's http.proxyHost/http.proxyPort at it, so
 * every HttpURLConnection reaches it and no request leaves this machine.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolServer {

	/** One request as the server got it. */
	public static class Request {
		public String method;
		public String host;
		public String path;
		public byte[] body;
		/** query, url-encoded form and multipart fields */
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** multipart files: field name to file name, and to content */
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		@Override
		public String toString() {
			return method + " " + path + " " + params;
		}
	}

	private final HttpServer server;
	private final File dataDir;
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	public SchoolServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Sends every HttpURLConnection of this JVM to this server. */
	public SchoolServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		System.setProperty("http.nonProxyHosts", "");
		return this;
	}

	/** Writes the answer for a path into the data folder. */
	public void put(String path, String body) throws IOException {
		put(path, body.getBytes(StandardCharsets.UTF_8));
	}

	public void put(String path, byte[] body) throws IOException {
		File f = new File(dataDir, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body);
	}

	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The last request whose path ends with the given text, or null. */
	public Request last(String pathEnd) {
		List<Request> all = requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).path.endsWith(pathEnd)) {
				return all.get(i);
			}
		}
		return null;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	private void handle(HttpExchange ex) throws IOException {
		Request r = new Request();
		URI uri = ex.getRequestURI();
		r.method = ex.getRequestMethod();
		r.host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		r.path = uri.getPath();
		r.body = readAll(ex.getRequestBody());
		parseForm(uri.getRawQuery(), r.params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(r, type.substring(type.indexOf("boundary=") + 9));
		} else if (r.body.length > 0) {
			parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
		}
		requests.add(r);
		File f = new File(dataDir, r.path);
		byte[] answer = f.isFile() ? Files.readAllBytes(f.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
		ex.sendResponseHeaders(f.isFile() ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, answer.length);
		OutputStream out = ex.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg")) return "image/jpeg";
		if (name.endsWith(".zip")) return "application/zip";
		return "text/plain; charset=utf-8";
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(Request r, String boundary) {
		if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
		String all = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) continue;
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			String name = attribute(head, "name");
			if (name == null) continue;
			String fileName = attribute(head, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				r.fileNames.put(name, fileName);
				r.files.put(name, bytes);
			} else {
				r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
