// Stand-in for the app's PHP backend: request parameters (query, url-encoded and multipart bodies), like PHP's $_REQUEST/$_FILES.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Form {
	record Upload(String name, byte[] data) {}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private final Map<String, String> params = new HashMap<>();
	private final Map<String, Upload> files = new HashMap<>();

	Form(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) urlencoded(q);
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = type == null ? null : BOUNDARY.matcher(type);
		// Any non-multipart body is parsed as url-encoded whatever its Content-Type, while PHP
		// fills $_POST only for url-encoded and multipart form bodies.
		if (m != null && type.toLowerCase().startsWith("multipart/form-data") && m.find())
			multipart(body, m.group(1) != null ? m.group(1) : m.group(2));
		else if (body.length > 0)
			urlencoded(new String(body, StandardCharsets.ISO_8859_1));
	}

	/**
	 * A missing key gives an empty string here; in PHP, $_REQUEST gives null for it.
	 */
	String get(String key) {
		return params.getOrDefault(key, "");
	}

	boolean has(String key) {
		return params.containsKey(key);
	}

	Upload file(String key) {
		return files.get(key);
	}

	private void urlencoded(String s) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			// Names stay as sent, while PHP turns dots and spaces into underscores and builds
			// arrays from bracketed names.
			params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
	}

	// Percent-decoding over bytes, so raw (unencoded) UTF-8 bytes pass through too.
	private static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') b.write(' ');
			else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 256) b.write(c);
			else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	private void multipart(byte[] b, String boundary) {
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] first = Arrays.copyOfRange(delim, 2, delim.length);
		byte[] crlf2 = {'\r', '\n', '\r', '\n'};
		int i = indexOf(b, first, 0);
		while (i >= 0) {
			int s = i + first.length;
			if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-') break;
			int headEnd = indexOf(b, crlf2, s);
			if (headEnd < 0) break;
			int end = indexOf(b, delim, headEnd + 4);
			if (end < 0) break;
			String head = new String(b, s, headEnd - s, StandardCharsets.UTF_8);
			Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
			if (n.find()) {
				byte[] data = Arrays.copyOfRange(b, headEnd + 4, end);
				if (f.find()) files.put(n.group(1), new Upload(f.group(1), data));
				else params.put(n.group(1), new String(data, StandardCharsets.UTF_8));
			}
			i = end + 2;
		}
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = from; i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}
}
