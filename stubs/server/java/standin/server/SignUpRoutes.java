/*
 * Part of the platform server stand-in: sign-up. The countries list (per language, sorted by
 * name), a captcha image per "spotsession" cookie, and the internal and external account opening
 * (captcha, required fields, taken e-mail, unknown or blocked country, personal id where the
 * country asks for one), which stores the new customer.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class SignUpRoutes {

	/** id, iso, phone prefix (null for none), English name, German name */
	private static final String[][] COUNTRIES = {
			{ "1", "AT", "43", "Austria", "Österreich" }, { "2", "BE", "32", "Belgium", "Belgien" },
			{ "22", "BV", null, "Bouvet Island", "Bouvetinsel" },
			{ "3", "BR", "55", "Brazil", "Brasilien" }, { "4", "CA", "1", "Canada", "Kanada" },
			{ "5", "CH", "41", "Switzerland", "Schweiz" }, { "6", "CY", "357", "Cyprus", "Zypern" },
			{ "7", "DE", "49", "Germany", "Deutschland" }, { "8", "DK", "45", "Denmark", "Dänemark" },
			{ "9", "ES", "34", "Spain", "Spanien" }, { "10", "FR", "33", "France", "Frankreich" },
			{ "11", "GB", "44", "United Kingdom", "Vereinigtes Königreich" }, { "12", "IE", "353", "Ireland", "Irland" },
			{ "13", "IT", "39", "Italy", "Italien" }, { "14", "JP", "81", "Japan", "Japan" },
			{ "15", "KP", "850", "North Korea", "Nordkorea" }, { "16", "NL", "31", "Netherlands", "Niederlande" },
			{ "17", "NO", "47", "Norway", "Norwegen" }, { "18", "PL", "48", "Poland", "Polen" },
			{ "19", "SE", "46", "Sweden", "Schweden" }, { "20", "US", "1", "United States", "Vereinigte Staaten" },
			{ "21", "ZA", "27", "South Africa", "Südafrika" } };

	/** 3x5 digit glyphs, a row of three bits after another, top row first */
	private static final int[] DIGITS = { 0b111101101101111, 0b010110010010111, 0b111001111100111, 0b111001111001111,
			0b101101111001001, 0b111100111001111, 0b111100111101111, 0b111001001001001, 0b111101111101111, 0b111101111001111 };

	/** spotsession -> the code of the captcha last shown to it */
	public static final Map<String, String> captchas = new ConcurrentHashMap<>();
	private static final SecureRandom random = new SecureRandom();
	/** from settings/signup.json "standin" */
	public static boolean externalReplyXml;
	private static final Set<String> blockedCountries = new HashSet<>(), personalIdCountries = new HashSet<>();

	private SignUpRoutes() {
	}

	static void register() {
		captchas.clear();
		blockedCountries.clear();
		personalIdCountries.clear();
		try {
			JSONObject standin = State.settings().getJSONObject("standin");
			externalReplyXml = "xml".equals(standin.getString("externalReply"));
			JSONArray blocked = standin.getJSONArray("blockedCountries"), personalId = standin.getJSONArray("personalIdCountries");
			for (int i = 0; i < blocked.length(); i++)
				blockedCountries.add(blocked.getString(i));
			for (int i = 0; i < personalId.length(); i++)
				personalIdCountries.add(personalId.getString(i));
		} catch (Exception e) {
			throw new IllegalStateException("settings/signup.json", e);
		}
		PlatformServer.route("/platformAjax/getJsonFile/CountryData.json", SignUpRoutes::countries);
		PlatformServer.route("/Captcha", SignUpRoutes::captcha);
		PlatformServer.route("/openAccount/wpRegister", r -> {
			String error = openAccount(r);
			return Reply.json(error == null ? new JSONObject().put("status", true).put("customerId", String.valueOf(State.byEmail(r.param("email")).id)).put("result", "OK")
					: new JSONObject().put("status", false).put("errors", error));
		});
		PlatformServer.route("/openAccount/wpRegister/external", r -> {
			String error = openAccount(r);
			if (externalReplyXml)
				return Reply.text("text/xml; charset=utf-8", error == null ? "<status><Customer><status>true</status><id>" + State.byEmail(r.param("email")).id + "</id></Customer></status>"
						: "<status><errors><status>false</status><errorMsg>" + error + "</errorMsg></errors></status>");
			return Reply.json(error == null ? new JSONObject().put("status", true) : new JSONObject().put("status", false).put("errorMsg", error));
		});
	}

	private static Reply countries(Request r) throws Exception {
		final int nameColumn = "de".equals(r.param("lang")) ? 4 : 3;
		List<String[]> list = new ArrayList<>(List.of(COUNTRIES));
		Collator collator = Collator.getInstance(nameColumn == 4 ? Locale.GERMAN : Locale.ENGLISH);
		list.sort((a, b) -> collator.compare(a[nameColumn], b[nameColumn]));
		JSONArray reply = new JSONArray();
		for (String[] c : list)
			reply.put(new JSONObject().put("name", c[nameColumn]).put("iso", c[1]).put("id", c[0]).put("prefix", c[2]));
		return Reply.json(reply);
	}

	/** A new random code for the session, drawn as dark digits on a light PNG. */
	private static Reply captcha(Request r) throws Exception {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 5; i++)
			code.append(random.nextInt(10));
		captchas.put(r.session(), code.toString());

		int scale = 6;
		BufferedImage image = new BufferedImage(5 * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				image.setRGB(x, y, 0xEEEEEE);
		for (int i = 0; i < 5; i++) {
			int glyph = DIGITS[code.charAt(i) - '0'];
			for (int bit = 0; bit < 15; bit++)
				if ((glyph >> (14 - bit) & 1) == 1)
					for (int dx = 0; dx < scale; dx++)
						for (int dy = 0; dy < scale; dy++)
							image.setRGB((i * 4 + 1 + bit % 3) * scale + dx, (1 + bit / 3) * scale + dy, 0x203040);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Reply.png(png.toByteArray());
	}

	/** Checks the form and stores the customer; the error code, or null when the account is open. */
	private static String openAccount(Request r) {
		String code = captchas.get(r.session());
		if (code == null || !code.equals(r.param("captcha")))
			return "captcha";
		for (String field : new String[] { "firstName", "lastName", "email", "password", "phonePrefix", "phoneNumber", "countryCode", "currency" })
			if (r.param(field) == null || r.param(field).trim().isEmpty())
				return "missingField";
		if (State.byEmail(r.param("email")) != null)
			return "emailExists";
		String[] country = null;
		for (String[] c : COUNTRIES)
			if (c[0].equals(r.param("countryCode")))
				country = c;
		if (country == null)
			return "Country";
		if (blockedCountries.contains(country[1]))
			return "countryBlocked";
		if (personalIdCountries.contains(country[1]) && (r.param("personalId") == null || r.param("personalId").trim().isEmpty()))
			return "personalId";

		captchas.remove(r.session());
		State.Customer customer = new State.Customer();
		customer.id = State.nextCustomerId();
		customer.firstName = r.param("firstName");
		customer.lastName = r.param("lastName");
		customer.email = r.param("email");
		customer.password = r.param("password");
		customer.currency = r.param("currency");
		customer.country = country[1];
		customer.phonePrefix = r.param("phonePrefix");
		customer.phoneArea = r.param("phoneArea");
		customer.phoneNumber = r.param("phoneNumber");
		customer.personalId = r.param("personalId");
		customer.campaign = r.param("campaign");
		customer.lang = r.param("lang");
		customer.regulationStatus = "pending";
		customer.balance = BigDecimal.ZERO.setScale(2);
		State.customers.put(customer.id, customer);
		return null;
	}
}
