/*
 * Part of the platform server stand-in: one reply.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class Reply {

	private final int code;
	private final String type;
	private final byte[] body;

	private Reply(int code, String type, byte[] body) {
		this.code = code;
		this.type = type;
		this.body = body;
	}

	/** A JSONObject, JSONArray or JSON text. */
	public static Reply json(Object json) {
		return new Reply(200, "application/json; charset=utf-8", PlatformServer.utf8(String.valueOf(json)));
	}

	public static Reply text(String contentType, String body) {
		return new Reply(200, contentType, PlatformServer.utf8(body));
	}

	public static Reply png(byte[] data) {
		return new Reply(200, "image/png", data);
	}

	public static Reply status(int code, String body) {
		return new Reply(code, "text/plain; charset=utf-8", PlatformServer.utf8(body));
	}

	private String cookie;

	public Reply cookie(String name, String value) {
		cookie = name + "=" + value + "; Path=/";
		return this;
	}

	void send(HttpExchange exchange) throws IOException {
		if (cookie != null)
			exchange.getResponseHeaders().add("Set-Cookie", cookie);
		PlatformServer.write(exchange, code, type, body);
	}
}
