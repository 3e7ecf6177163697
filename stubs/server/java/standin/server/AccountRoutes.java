/*
 * Part of the platform server stand-in: the account calls. Login by e-mail and password (a new
 * token per login, which replaces the customer's earlier one, valid for the settings'
 * account.tokenMaxExpirationInterval seconds), login by token, the token check and the customer's
 * data.
 */
package standin.server;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class AccountRoutes {

	private static final SecureRandom random = new SecureRandom();

	private AccountRoutes() {
	}

	static void register() {
		PlatformServer.route("/Api/login", r -> {
			State.Customer customer = State.byEmail(r.param("email"));
			if (customer == null || !customer.password.equals(r.param("password")))
				return Reply.json(new JSONObject().put("status", false).put("errors", "wrongPassword"));
			customer.token = new BigInteger(128, random).toString(16);
			customer.tokenExpiry = System.currentTimeMillis()
					+ State.settings().getJSONObject("mobileSettings").getJSONObject("account").getLong("tokenMaxExpirationInterval") * 1000;
			return loggedIn(customer);
		});
		PlatformServer.route("/Api/loginByToken", r -> {
			State.Customer customer = State.byToken(r.param("customerId"), r.param("mobileToken"));
			return customer == null ? Reply.json(new JSONObject().put("status", false).put("errors", "errorLoginExpired")) : loggedIn(customer);
		});
		PlatformServer.route("/Api/checkToken", r -> Reply.json(new JSONObject().put("status", State.byToken(r.param("customerId"), r.param("token")) != null)));
		PlatformServer.route("/Api/customerData", r -> {
			State.Customer c = State.byToken(r.param("customerId"), r.param("token"));
			if (c == null)
				return Reply.json(new JSONObject().put("status", false).put("errors", "notLoggedIn"));
			return Reply.json(new JSONObject().put("status", true).put("id", c.id).put("FirstName", c.firstName).put("LastName", c.lastName)
					.put("email", c.email).put("accountBalance", c.balance.setScale(2).toPlainString()).put("currency", c.currency)
					.put("country", c.country).put("phone", c.phonePrefix + "-" + c.phoneArea + "-" + c.phoneNumber));
		});
	}

	private static Reply loggedIn(State.Customer customer) throws Exception {
		return Reply.json(new JSONObject().put("status", true).put("result", "OK").put("AndroidToken", customer.token)
				.put("AndroidTokenExpiry", customer.tokenExpiry).put("id", customer.id).put("appRequlationStatus", customer.regulationStatus));
	}
}
