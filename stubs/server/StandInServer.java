// Stand-in for the app's backend server: a small HTTP server on this machine's loopback that answers the app's
// calls from the data set in stubs/server/data and from state kept in memory. Calls are registered by name (the
// last path segment of the URL, or the uri parameter of the proxy URLs) by the area classes beside this file.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	/** One call's answer, computed from the request and the server's state. */
	public interface Call {
		String answer(Request request) throws Exception;
	}

	/** What the server received for one call. */
	public static class Request {
		public String name;
		public String path;
		public String method;
		public Map<String, String> query = new LinkedHashMap<String, String>();
		public Map<String, String> form = new LinkedHashMap<String, String>();
		public Map<String, String> headers = new HashMap<String, String>();
		public String body = "";
		/** The body's bytes as received (a picture upload). */
		public byte[] bytes = new byte[0];

		/** Text of the first element with this name in the XML body ("" when absent). */
		public String field(String tag) {
			Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(body);
			return m.find() ? unescape(m.group(1)).trim() : "";
		}

		/** Texts of every element with this name in the XML body. */
		public List<String> fields(String tag) {
			List<String> out = new ArrayList<String>();
			Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(body);
			while (m.find()) {
				out.add(unescape(m.group(1)).trim());
			}
			return out;
		}

		/** A form or query parameter, or an XML field of the same name. */
		public String param(String key) {
			if (form.containsKey(key)) {
				return form.get(key);
			}
			if (query.containsKey(key)) {
				return query.get(key);
			}
			return field(key);
		}
	}

	private static StandInServer instance;

	private final HttpServer http;
	private final Map<String, Call> calls = new HashMap<String, Call>();
	/** Every request received, in order. */
	public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
	public final Data data;
	public final State state = new State();
	/** Uploaded files kept by the calls, by the path they are served at. */
	private final Map<String, byte[]> kept = Collections.synchronizedMap(new HashMap<String, byte[]>());

	private StandInServer() throws IOException {
		data = new Data(new File(dataDir()));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		CoreCalls.register(this);
		PellevelCalls.register(this);
		AppCalls.register(this);
		StoreCalls.register(this);
		ChatCalls.register(this);
		UserCalls.register(this);
		TalkCalls.register(this);
		DinnerCalls.register(this);
		QueueCalls.register(this);
		TakeoutCalls.register(this);
		SeatCalls.register(this);
		OrderCalls.register(this);
	}

	/** Starts the server once and points the app at it (setting talriza.server). */
	public static synchronized StandInServer start() {
		if (instance == null) {
			try {
				instance = new StandInServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("talriza.server", instance.address());
		return instance;
	}

	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** A path of this server ("/...") made a full address; any other text is kept. */
	public String url(String path) {
		return path != null && path.startsWith("/") ? address() + path : path;
	}

	/** Keeps uploaded bytes, served from now on at this path ("/..."); returns the full address. */
	public String keep(String path, byte[] bytes) {
		kept.put(path, bytes);
		return url(path);
	}

	public void on(String name, Call call) {
		calls.put(name, call);
	}

	/** The call registered under a name, or null. */
	public Call call(String name) {
		return calls.get(name);
	}

	/** The requests received for one call name. */
	public List<Request> requests(String name) {
		List<Request> out = new ArrayList<Request>();
		synchronized (received) {
			for (Request r : received) {
				if (name.equals(r.name)) {
					out.add(r);
				}
			}
		}
		return out;
	}

	static String dataDir() {
		String dir = System.getProperty("talriza.server.data");
		if (dir != null) {
			return dir;
		}
		File f = new File("stubs/server/data");
		return f.isDirectory() ? f.getPath() : "../stubs/server/data";
	}

	private void handle(HttpExchange ex) throws IOException {
		Request r = new Request();
		try {
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			parseParams(ex.getRequestURI().getRawQuery(), r.query);
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
				r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
			}
			byte[] bytes = readAll(ex.getRequestBody());
			r.bytes = bytes;
			r.body = new String(bytes, "UTF-8");
			String type = r.headers.get("content-type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseParams(r.body, r.form);
			}
			byte[] file = kept.get(r.path);
			if (file != null) {
				r.name = "files";
				received.add(r);
				send(ex, 200, file, "application/octet-stream");
				return;
			}
			if (r.path.startsWith("/files/")) {
				r.name = "files";
				received.add(r);
				File f = new File(dataDir(), "files/" + r.path.substring("/files/".length()));
				if (f.isFile() && f.getCanonicalPath().startsWith(new File(dataDir()).getCanonicalPath())) {
					send(ex, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
				} else {
					send(ex, 404, new byte[0], "text/plain");
				}
				return;
			}
			String name = r.path.substring(r.path.lastIndexOf('/') + 1);
			if (name.endsWith(".action") && r.query.containsKey("uri")) {
				name = r.query.get("uri");
			}
			r.name = name;
			received.add(r);
			Call call = calls.get(name);
			if (call == null) {
				send(ex, 404, ("no call " + name).getBytes("UTF-8"), "text/plain");
				return;
			}
			String answer = call.answer(r);
			String answerType = answer.startsWith("<html>") ? "text/html" : "text/xml";
			send(ex, 200, answer.getBytes("UTF-8"), answerType + "; charset=UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
		}
	}

	private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseParams(String raw, Map<String, String> into) throws IOException {
		if (raw == null || raw.length() == 0) {
			return;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** An XML element with escaped text. */
	public static String el(String tag, Object text) {
		return "<" + tag + ">" + escape(text == null ? "" : String.valueOf(text)) + "</" + tag + ">";
	}

	/**
	 * A reply: the status block (code "0" and message "success" on success), also at top level since some
	 * screens read it there, then the given elements.
	 */
	public static String reply(String code, String msg, String... elements) {
		StringBuilder b = new StringBuilder("<body><reponseresult>").append(el("returncode", code))
				.append(el("returnmsg", msg)).append("</reponseresult>").append(el("returncode", code))
				.append(el("returnmsg", msg));
		for (String e : elements) {
			b.append(e);
		}
		return b.append("</body>").toString();
	}

	public static String ok(String... elements) {
		return reply("0", "success", elements);
	}

	/** A plain web page: a heading, then one paragraph for each line (texts escaped). */
	public static String page(String title, List<String> lines) {
		StringBuilder b = new StringBuilder("<html><body><h3>").append(escape(title)).append("</h3>");
		for (String line : lines) {
			b.append("<p>").append(escape(line)).append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	/** A wrapped list: <name><name>item</name>...</name>, each item given as its inner elements. */
	public static String list(String name, List<String> items) {
		StringBuilder b = new StringBuilder("<" + name + ">");
		for (String item : items) {
			b.append("<" + name + ">").append(item).append("</" + name + ">");
		}
		return b.append("</" + name + ">").toString();
	}

	/** The inner elements of one record (its keys as element names). */
	public static String fieldsOf(Map<String, String> record) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : record.entrySet()) {
			b.append(el(e.getKey(), e.getValue()));
		}
		return b.toString();
	}
}
