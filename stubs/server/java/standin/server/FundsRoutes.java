/*
 * Part of the platform server stand-in: the funds calls. Withdrawal (refused above the balance),
 * deposit and the banking history of the recorded transactions; the site's regulation login and
 * my-account data (HTTPS), the wallet login page and the pages the redirect settings name (a
 * customer's page only with their valid token).
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class FundsRoutes {

	/** Every customer's transactions, oldest first. */
	static final List<JSONObject> transactions = new ArrayList<>();

	private FundsRoutes() {
	}

	static void register() {
		synchronized (transactions) {
			transactions.clear();
		}
		PlatformServer.route("/Api/withdrawal", r -> {
			State.Customer c = State.byToken(r.param("customerId"), r.param("token"));
			if (c == null)
				return notLoggedIn();
			BigDecimal amount = new BigDecimal(r.param("amount"));
			if (amount.signum() <= 0 || amount.compareTo(c.balance) > 0)
				return Reply.json(new JSONObject().put("status", false).put("errors", "withdrawalAmountHigherThanBalance"));
			return record(c, "withdrawal", amount.negate(), r.param("method"), "Pending");
		});
		PlatformServer.route("/Api/deposit", r -> {
			State.Customer c = State.byToken(r.param("customerId"), r.param("token"));
			if (c == null)
				return notLoggedIn();
			BigDecimal amount = new BigDecimal(r.param("amount"));
			if (amount.signum() <= 0 || r.param("cardNumber").isEmpty() || r.param("cvv").isEmpty())
				return Reply.json(new JSONObject().put("status", false).put("errors", "invalidDepositAmount"));
			return record(c, "deposit", amount, r.param("cardType"), "Approved");
		});
		PlatformServer.route("/Api/bankingHistory", r -> {
			State.Customer c = State.byToken(r.param("customerId"), r.param("token"));
			if (c == null)
				return notLoggedIn();
			JSONArray list = new JSONArray();
			synchronized (transactions) {
				for (int i = transactions.size() - 1; i >= 0; i--)
					if (transactions.get(i).getInt("customerId") == c.id)
						list.put(transactions.get(i));
			}
			return Reply.json(new JSONObject().put("status", true).put("transactions", list));
		});

		// The site: the regulation login ties the posted spotsession to the customer.
		PlatformServer.route("/Login/login/1", r -> {
			State.Customer c = State.byEmail(r.param("email"));
			if (c == null || !c.password.equals(r.param("password")))
				return Reply.json(new JSONObject().put("status", false).put("errors", "wrongPassword"));
			State.sessions.put(r.param("spotsession"), c.id);
			return Reply.json(new JSONObject().put("status", true));
		});
		PlatformServer.route("/platformAjax/getJsonFile/MyAccountData/", r -> {
			String id = r.path.split("/")[4];
			Integer sessionCustomerId = State.sessions.get(String.valueOf(r.param("spotsession")));
			if (sessionCustomerId == null || !String.valueOf(sessionCustomerId).equals(id))
				return notLoggedIn();
			State.Customer c = State.customers.get(sessionCustomerId);
			return Reply.json(new JSONObject().put("status", true).put("regulationStatus", c.regulationStatus)
					.put("accountNumber", c.id).put("firstName", c.firstName).put("lastName", c.lastName)
					.put("email", c.email).put("country", c.country));
		});
		// The wallet login: posted by a web view, answered with a page that goes on to extRedir.
		PlatformServer.route("/Login", r -> {
			State.Customer c = State.byEmail(r.param("email"));
			if (c == null || !c.password.equals(r.param("password")))
				return page("Login", "Wrong e-mail or password.");
			return Reply.text("text/html; charset=utf-8", "<html><head><meta http-equiv=\"refresh\" content=\"0;url="
					+ r.param("extRedir") + "\"></head><body><a href=\"" + r.param("extRedir") + "\">"
					+ c.firstName + " " + c.lastName + "</a></body></html>");
		});
		// The redirect settings' pages: /pages/<name>[/...][?query]. One that carries a customer
		// (customerId and mobileToken in the query, or /<customerId>/<mobileToken> in the path) is
		// that customer's page while the token is valid, else a refusal.
		PlatformServer.route("/pages/", r -> {
			String[] path = r.path.split("/");
			String id = path.length > 4 ? path[3] : r.param("customerId"), token = path.length > 4 ? path[4] : r.param("mobileToken");
			if (id == null && token == null)
				return page(path[2], "");
			State.Customer c = State.byToken(id, token);
			return c == null ? page(path[2], "Not logged in: please log in again.") : page(path[2], c.firstName + " " + c.lastName);
		});
	}

	private static Reply record(State.Customer c, String type, BigDecimal change, String clearedBy, String status) throws Exception {
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		JSONObject transaction;
		synchronized (transactions) {
			c.balance = c.balance.add(change);
			transaction = new JSONObject().put("customerId", c.id).put("type", type)
					.put("transactionId", String.valueOf(100000 + transactions.size() + 1))
					.put("amount", change.abs().setScale(2).toPlainString())
					.put("currencySign", currencySign(c.currency)).put("status", status)
					.put("clearedBy", clearedBy).put("requestTime", time.format(new Date()));
			transactions.add(transaction);
		}
		return Reply.json(new JSONObject().put("status", true).put("transactionId", transaction.getString("transactionId"))
				.put("accountBalance", c.balance.setScale(2).toPlainString()));
	}

	private static String currencySign(String currency) throws Exception {
		JSONObject signs = State.settings().optJSONObject("currencySigns");
		return signs == null ? currency : signs.optString(currency, currency);
	}

	private static Reply notLoggedIn() throws Exception {
		return Reply.json(new JSONObject().put("status", false).put("errors", "notLoggedIn"));
	}

	private static Reply page(String title, String text) {
		return Reply.text("text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + text + "</p></body></html>");
	}
}
