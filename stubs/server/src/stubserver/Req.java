package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One request as the app sends it: GET query and/or POST body (form or multipart), merged into one
 * parameter map of raw (still encoded) values.
 *
 * Encoding depth: the app's HTTPS path encodes each value once (values from RequestParam objects
 * such as MemberData twice); its plain-HTTP path (Apache client, used for an http:// host) adds one
 * more layer. The values are read through p()/tok() which undo the right number of layers.
 */
final class Req {
	private static final Pattern ESCAPE = Pattern.compile("%[0-9A-Fa-f]{2}");

	final String method;
	final String path;
	final Map<String, String> raw = new HashMap<String, String>();
	/** Uploaded file parts: field name to bytes. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Encoding layers on top of the app's own encoding (1 for the Apache client path). */
	final int extra;

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getRawPath();
		String ua = header(ex, "User-Agent");
		String ct = header(ex, "Content-Type");
		extra = (ua.contains("Apache-HttpClient") || ct.toUpperCase().contains("ISO-8859-1")) ? 1 : 0;

		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			parseForm(query);
		byte[] body = readAll(ex.getRequestBody());
		if (body.length > 0) {
			if (ct.toLowerCase().startsWith("multipart/form-data"))
				parseMultipart(body, ct);
			else
				parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	private static String header(HttpExchange ex, String name) {
		String v = ex.getRequestHeaders().getFirst(name);
		return v == null ? "" : v;
	}

	/** Lenient form split: a segment without '=' belongs to the previous value (a literal '&'). */
	private void parseForm(String s) {
		String last = null;
		for (String seg : s.split("&")) {
			int eq = seg.indexOf('=');
			if (eq < 0 && extra > 0) {
				// The Apache client writes a null value as a bare name and escapes every '&' in values.
				raw.put(last = seg, "");
				continue;
			}
			if (eq <= 0) {
				if (last != null)
					raw.put(last, raw.get(last) + "&" + seg);
				continue;
			}
			last = seg.substring(0, eq);
			raw.put(last, seg.substring(eq + 1));
		}
	}

	private void parseMultipart(byte[] body, String ct) {
		int bi = ct.indexOf("boundary=");
		if (bi < 0)
			return;
		String boundary = ct.substring(bi + 9).trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\""))
			boundary = boundary.substring(1, boundary.length() - 1);
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
			int end = next < 0 ? body.length : next;
			byte[] data = new byte[end - headEnd - 4];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null)
					files.put(name, data);
				else
					raw.put(name, enc(new String(data, StandardCharsets.UTF_8)));
			}
			pos = next < 0 ? -1 : next + 2;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static String enc(String s) {
		try {
			return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	boolean has(String key) {
		return raw.containsKey(key);
	}

	/**
	 * A text value: the transport layers are undone, then any layer still left (values that went
	 * through a RequestParam, or that the app encoded itself) is undone too.
	 */
	String p(String key) {
		String v = raw.get(key);
		if (v == null)
			return "";
		for (int i = 0; i < 1 + extra; i++)
			v = dec(v);
		for (int i = 0; i < 2 && ESCAPE.matcher(v).find(); i++)
			v = dec(v);
		return v.trim();
	}

	/**
	 * An opaque token (SimpleCryptoV2 ciphertext, session key): every layer is undone, and a '+'
	 * that an extra layer turned into a space is put back, so the same token compares equal
	 * whatever path it came by.
	 */
	String tok(String key) {
		String v = raw.get(key);
		if (v == null)
			return "";
		v = dec(v);
		for (int i = 0; i < 4 && ESCAPE.matcher(v).find(); i++)
			v = dec(v);
		return v.trim().replace(' ', '+');
	}

	int num(String key, int def) {
		try {
			return Integer.parseInt(p(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A pipe list ("12|34|") as its non-empty entries. */
	String[] list(String key) {
		String v = p(key);
		if (v.isEmpty())
			return new String[0];
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (String s : v.split("\\|"))
			if (!s.trim().isEmpty())
				out.add(s.trim());
		return out.toArray(new String[0]);
	}
}
