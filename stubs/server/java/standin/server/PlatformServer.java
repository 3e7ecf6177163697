/*
 * Stand-in for the trading platform's servers (settings, language files, accounts, funds,
 * assets, positions, rates). It runs on this machine only: HTTP on 127.0.0.1:47080 for the api
 * host and HTTPS on 127.0.0.1:47443 for the settings/site host, with in-memory state. Each area's
 * calls are in its own *Routes class.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PlatformServer {

	public static final int HTTP_PORT = 47080, HTTPS_PORT = 47443;

	public interface Route {
		Reply handle(Request r) throws Exception;
	}

	private static final Map<String, Route> routes = new ConcurrentHashMap<>();
	private static boolean started;

	private PlatformServer() {
	}

	public static synchronized void ensureStarted() {
		if (started)
			return;
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 50);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			for (HttpServer server : new HttpServer[] { http, https }) {
				server.createContext("/", new Dispatcher());
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "platform-stand-in");
					t.setDaemon(true);
					return t;
				}));
				server.start();
			}
			started = true;
			reset();
		} catch (Exception e) {
			throw new IllegalStateException("platform stand-in could not start", e);
		}
	}

	public static synchronized void reset() {
		routes.clear();
		State.reset();
		StartRoutes.register();
		AccountRoutes.register();
		SignUpRoutes.register();
		FundsRoutes.register();
		TradeRoutes.register();
	}

	/** An exact path, or a prefix ending in "/"; the longest matching prefix wins. */
	public static void route(String path, Route route) {
		routes.put(path, route);
	}

	private static Route find(String path) {
		Route exact = routes.get(path);
		if (exact != null)
			return exact;
		String best = null;
		for (String key : routes.keySet()) {
			if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length()))
				best = key;
		}
		return best == null ? null : routes.get(best);
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/test-keystore.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static final class Dispatcher implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) {
			try {
				Request request = new Request(exchange);
				Route route = find(request.path);
				Reply reply;
				try {
					reply = route == null ? Reply.status(404, "no such call: " + request.path) : route.handle(request);
				} catch (Exception e) {
					reply = Reply.status(500, String.valueOf(e));
				}
				if (request.newSession != null)
					reply.cookie("spotsession", request.newSession);
				reply.send(exchange);
			} catch (Exception e) {
				exchange.close();
			}
		}
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static void write(HttpExchange exchange, int code, String type, byte[] body) throws java.io.IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
