/*
 * Part of the platform server stand-in: the shared in-memory state (customers, tokens, sessions)
 * and the settings and language files it serves, merged from each area's resource files.
 */
package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class State {

	private static final String[] AREAS = { "start", "account", "signup", "funds", "trade" };

	public static final class Customer {
		public int id;
		public String firstName, lastName, email, password, currency, country, phonePrefix, phoneArea,
				phoneNumber, personalId, campaign, lang, regulationStatus;
		public BigDecimal balance;
		public String token;
		public long tokenExpiry;
	}

	public static final Map<Integer, Customer> customers = new ConcurrentHashMap<>();
	public static final Map<String, Integer> sessions = new ConcurrentHashMap<>();
	private static final AtomicInteger lastCustomerId = new AtomicInteger();

	private State() {
	}

	static void reset() {
		customers.clear();
		sessions.clear();
		Customer ada = new Customer();
		ada.id = 1001;
		ada.firstName = "Ada";
		ada.lastName = "Lovelace";
		ada.email = "ada@example.com";
		ada.password = "Secret123";
		ada.currency = "USD";
		ada.country = "GB";
		ada.phonePrefix = "44";
		ada.phoneArea = "20";
		ada.phoneNumber = "5550100";
		ada.balance = new BigDecimal("5000.00");
		ada.lang = "en";
		ada.regulationStatus = "approved";
		customers.put(ada.id, ada);
		lastCustomerId.set(ada.id);
	}

	public static int nextCustomerId() {
		return lastCustomerId.incrementAndGet();
	}

	public static Customer byEmail(String email) {
		for (Customer customer : customers.values()) {
			if (customer.email.equalsIgnoreCase(String.valueOf(email)))
				return customer;
		}
		return null;
	}

	/** The customer whose current token this is, while it has not expired; else null. */
	public static Customer byToken(String customerId, String token) {
		try {
			Customer customer = customers.get(Integer.valueOf(customerId));
			if (customer != null && customer.token != null && customer.token.equals(token)
					&& customer.tokenExpiry > System.currentTimeMillis())
				return customer;
		} catch (NumberFormatException e) {
			// not a customer id
		}
		return null;
	}

	/** The mobile settings: each area's settings/<area>.json, merged. */
	public static JSONObject settings() throws IOException, JSONException {
		JSONObject merged = new JSONObject();
		for (String area : AREAS) {
			String text = resource("settings/" + area + ".json");
			if (text != null)
				merge(merged, new JSONObject(text));
		}
		return merged;
	}

	private static void merge(JSONObject into, JSONObject from) throws JSONException {
		Iterator<?> keys = from.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = from.get(key);
			if (value instanceof JSONObject && into.optJSONObject(key) != null)
				merge(into.getJSONObject(key), (JSONObject) value);
			else
				into.put(key, value);
		}
	}

	/** The dictionary of a UI language as JSON text, or null when the stand-in has none. */
	public static String language(String locale) throws IOException {
		JSONObject dictionary = new JSONObject();
		boolean found = false;
		for (String area : AREAS) {
			InputStream in = State.class.getResourceAsStream("lang/" + locale + "/" + area + ".properties");
			if (in == null)
				continue;
			found = true;
			Properties properties = new Properties();
			try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				properties.load(reader);
			}
			for (String key : properties.stringPropertyNames()) {
				try {
					dictionary.put(key, properties.getProperty(key));
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		}
		return found ? dictionary.toString() : null;
	}

	private static String resource(String name) throws IOException {
		InputStream in = State.class.getResourceAsStream(name);
		if (in == null)
			return null;
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
