/*
 * Part of the platform server stand-in: one request, with its query and form parameters merged.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Request {

	public final String path;
	private final Map<String, String> params = new HashMap<>();
	private final HttpExchange exchange;
	String newSession;

	Request(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		this.path = exchange.getRequestURI().getRawPath();
		parse(exchange.getRequestURI().getRawQuery());
		try (InputStream in = exchange.getRequestBody()) {
			parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private void parse(String form) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The parameter's value, or null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public String cookie(String name) {
		String header = header("Cookie");
		if (header == null)
			return null;
		for (String part : header.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name))
				return kv[1];
		}
		return null;
	}

	/** The client's "spotsession" cookie; a new one is made (and set on the reply) when absent. */
	public String session() {
		String session = cookie("spotsession");
		if (session == null) {
			if (newSession == null)
				newSession = UUID.randomUUID().toString().replace("-", "");
			session = newSession;
		}
		return session;
	}
}
