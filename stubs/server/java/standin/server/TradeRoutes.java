/*
 * Part of the platform server stand-in: the trade calls. The assets and their forex rules (from
 * settings/trade.json, "standin.assets"), a random-walk rate per asset, kept as chart history
 * and streamed to the app over a plain socket (port STREAM_PORT, one line "assetId;rate" per
 * asset every TICK_MILLIS), positions opened at the current rate (a forex one at its buy or sell
 * rate) and cancelled within the settings' window, pairs positions settled at their expiry, the
 * position status (each reply with the customer's new balance) and plain generated asset images.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public final class TradeRoutes {

	public static final int STREAM_PORT = 47081;
	static final long TICK_MILLIS = 500, HISTORY_STEP_MILLIS = 60000;
	private static final int HISTORY_POINTS = 60;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The figures the pairs screen shows (BinaryOptionTradeActivity): the payout and the protected amount. */
	private static final BigDecimal PAYOUT = new BigDecimal("1.15"), PROTECTED = new BigDecimal("0.85");

	private static final Random random = new Random();
	private static final Map<Integer, JSONObject> assets = new HashMap<>();
	private static final Map<Integer, Double> rates = new HashMap<>();
	/** Per asset, [time, rate] pairs, oldest first, one per HISTORY_STEP_MILLIS. */
	private static final Map<Integer, List<double[]>> history = new HashMap<>();
	/** Every position opened, by id; "opened" holds its opening time in millis. */
	public static final Map<String, JSONObject> positions = new HashMap<>();
	/** The put/call clicks reported before a confirmation. */
	public static final List<JSONObject> clicks = new ArrayList<>();
	private static long lastTick;
	private static int lastPositionId;
	private static boolean streamerStarted;

	private TradeRoutes() {
	}

	static void register() {
		synchronized (TradeRoutes.class) {
			try {
				assets.clear();
				rates.clear();
				history.clear();
				positions.clear();
				clicks.clear();
				lastPositionId = 0;
				lastTick = System.currentTimeMillis();
				JSONArray list = State.settings().getJSONObject("standin").getJSONArray("assets");
				for (int i = 0; i < list.length(); i++) {
					JSONObject asset = list.getJSONObject(i);
					int id = asset.getInt("id");
					assets.put(id, asset);
					seedHistory(id, asset.getDouble("rate"));
				}
				startStreamer();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		PlatformServer.route("/Api/assets", r -> {
			JSONArray list = new JSONArray();
			for (int id : ids())
				list.put(appAsset(id));
			return Reply.json(new JSONObject().put("status", true).put("assets", list));
		});
		PlatformServer.route("/Api/assetHistory", r -> {
			int id = Integer.parseInt(r.param("assetId"));
			JSONArray points = new JSONArray();
			synchronized (TradeRoutes.class) {
				advance();
				for (double[] point : history.get(id))
					points.put(new JSONArray().put((long) point[0]).put(point[1]));
				points.put(new JSONArray().put(System.currentTimeMillis()).put(rates.get(id)));
			}
			return Reply.json(new JSONObject().put("status", true).put("assetId", String.valueOf(id)).put("points", points));
		});
		PlatformServer.route("/Api/openForexPosition", r -> open(r, 5));
		PlatformServer.route("/Api/openPairsPosition", r -> open(r, 6));
		PlatformServer.route("/Api/cancelPosition", r -> {
			State.Customer c = State.byToken(r.param("customerId"), r.param("token"));
			if (c == null)
				return error("notLoggedIn");
			synchronized (TradeRoutes.class) {
				JSONObject p = positions.get(r.param("positionId"));
				if (p == null || p.getInt("customerId") != c.id || !p.getString("status").equals("open"))
					return error("positionNotFound");
				long window = State.settings().getJSONObject("mobileSettings").getJSONObject("tradeSettings")
						.getLong("disableCancelForRequestsLongerThan") * 1000;
				if (System.currentTimeMillis() - p.getLong("opened") > window)
					return error("failedCancelingPosition");
				p.put("status", "canceled");
				c.balance = c.balance.add(new BigDecimal(p.getString("amount")));
				return Reply.json(new JSONObject().put("status", true).put("accountBalance", c.balance.setScale(2).toPlainString()));
			}
		});
		PlatformServer.route("/Api/position", r -> {
			State.Customer c = State.byToken(r.param("customerId"), r.param("token"));
			if (c == null)
				return error("notLoggedIn");
			synchronized (TradeRoutes.class) {
				JSONObject p = positions.get(r.param("positionId"));
				if (p == null || p.getInt("customerId") != c.id)
					return error("positionNotFound");
				advance();
				return positionReply(c, p);
			}
		});
		PlatformServer.route("/Api/clickedAsset", r -> {
			State.Customer c = State.byToken(r.param("customerId"), r.param("token"));
			if (c == null)
				return error("notLoggedIn");
			if (!assets.containsKey(Integer.parseInt(r.param("assetId"))))
				return error("assetNotAvailable");
			synchronized (TradeRoutes.class) {
				clicks.add(new JSONObject().put("customerId", c.id).put("assetId", r.param("assetId")).put("type", r.param("type")));
			}
			return Reply.json(new JSONObject().put("status", true));
		});
		PlatformServer.route("/sysproxy/platform.v2/assetsLogos/iphone/regular/", r -> {
			String name = r.path.substring(r.path.lastIndexOf('/') + 1);
			int id = Integer.parseInt(name.substring(0, name.indexOf('.')));
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((id * 0.17f) % 1f, 0.7f, 0.85f);
			for (int x = 0; x < 48; x++)
				for (int y = 0; y < 48; y++)
					image.setRGB(x, y, rgb);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return Reply.png(png.toByteArray());
		});
	}

	private static synchronized List<Integer> ids() {
		List<Integer> ids = new ArrayList<>(assets.keySet());
		ids.sort(null);
		return ids;
	}

	/** The asset as the app reads it; a forex rule gets its asset and the end of today's trading. */
	private static synchronized JSONObject appAsset(int id) throws Exception {
		JSONObject asset = new JSONObject(assets.get(id).toString());
		asset.remove("rate");
		JSONArray rules = asset.optJSONArray("rules");
		for (int i = 0; rules != null && i < rules.length(); i++) {
			JSONObject rule = rules.getJSONObject(i);
			ZonedDateTime end = ZonedDateTime.now(ZoneOffset.UTC).withHour(rule.getInt("endHour")).withMinute(0).withSecond(0);
			if (end.isBefore(ZonedDateTime.now(ZoneOffset.UTC)))
				end = end.plusDays(1);
			rule.remove("endHour");
			rule.put("assetId", id).put("endTime", end.format(TIME));
		}
		return asset;
	}

	private static Reply open(Request r, int productType) throws Exception {
		State.Customer c = State.byToken(r.param("customerId"), r.param("token"));
		if (c == null)
			return error("notLoggedIn");
		synchronized (TradeRoutes.class) {
			JSONObject asset = assets.get(Integer.parseInt(r.param("assetId")));
			if (asset == null || asset.getInt("productType") != productType)
				return error("assetNotAvailable");
			BigDecimal amount = new BigDecimal(r.param("amount"));
			if (amount.signum() <= 0 || amount.compareTo(c.balance) > 0)
				return error("insufficientFunds");
			advance();
			long now = System.currentTimeMillis();
			boolean isPut = "put".equals(r.param("type"));
			JSONObject p = new JSONObject().put("id", String.valueOf(++lastPositionId)).put("customerId", c.id)
					.put("assetId", asset.getInt("id")).put("assetName", asset.getString("name")).put("productType", productType)
					.put("amount", amount.toPlainString()).put("currency", c.currency).put("rate", rateText(asset.getInt("id")))
					.put("openTime", ZonedDateTime.now(ZoneOffset.UTC).format(TIME)).put("opened", now).put("status", "open")
					.put("isAbuseCancel", "no");
			if (productType == 5) {
				JSONObject rule = appAsset(asset.getInt("id")).getJSONArray("rules").getJSONObject(0);
				if (!rule.getString("id").equals(r.param("ruleId")))
					return error("assetNotAvailable");
				// A buy opens at mid + spread/2 and a sell at mid - spread/2, at the digits the app shows.
				BigDecimal half = new BigDecimal(rule.getString("spread")).divide(BigDecimal.valueOf(2));
				p.put("rate", shownRate(asset.getInt("id"), new BigDecimal(p.getString("rate")).add(isPut ? half.negate() : half)));
				p.put("type", "forex").put("position", isPut ? "sell" : "buy").put("expiryTime", rule.getString("endTime"))
						.put("contract", r.param("contract")).put("takeProfit", r.param("takeProfit"));
			} else {
				long expires = now + Long.parseLong(r.param("expiry")) * 1000;
				p.put("type", "pairs").put("position", isPut ? "put" : "call").put("expires", expires)
						.put("expiryTime", ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(Long.parseLong(r.param("expiry"))).format(TIME));
			}
			c.balance = c.balance.subtract(amount);
			positions.put(p.getString("id"), p);
			return positionReply(c, p);
		}
	}

	private static Reply positionReply(State.Customer c, JSONObject p) throws Exception {
		return Reply.json(new JSONObject().put("status", true).put("positions", new JSONArray().put(p))
				.put("accountBalance", c.balance.setScale(2).toPlainString()));
	}

	private static Reply error(String code) throws Exception {
		return Reply.json(new JSONObject().put("status", false).put("errors", code));
	}

	/** The current rate with the asset's pip digits and one more. */
	public static synchronized String rateText(int assetId) throws Exception {
		advance();
		return shownRate(assetId, rates.get(assetId));
	}

	/** A rate of the asset with its pip digits and one more, as the app shows it. */
	private static String shownRate(int assetId, Object rate) throws Exception {
		return String.format(Locale.US, "%." + (assets.get(assetId).getInt("pipTailDigits") + 1) + "f", rate);
	}

	private static void seedHistory(int id, double rate) {
		List<double[]> points = new ArrayList<>();
		long time = lastTick - HISTORY_POINTS * HISTORY_STEP_MILLIS;
		for (int i = 0; i < HISTORY_POINTS; i++) {
			points.add(new double[] { time, rate });
			rate = step(rate, 10);
			time += HISTORY_STEP_MILLIS;
		}
		history.put(id, points);
		rates.put(id, rate);
	}

	private static double step(double rate, double scale) {
		return rate * (1 + random.nextGaussian() * 0.0002 * scale);
	}

	/**
	 * Moves every rate on by the ticks passed since the last call; each full minute adds a history
	 * point, and the pairs positions that have expired by a tick settle at its rates.
	 */
	private static void advance() throws Exception {
		long now = System.currentTimeMillis();
		for (; lastTick + TICK_MILLIS <= now; lastTick += TICK_MILLIS) {
			for (int id : assets.keySet()) {
				rates.put(id, step(rates.get(id), 1));
				List<double[]> points = history.get(id);
				if (lastTick - points.get(points.size() - 1)[0] >= HISTORY_STEP_MILLIS) {
					points.add(new double[] { lastTick, rates.get(id) });
					points.remove(0);
				}
			}
			for (JSONObject p : positions.values()) {
				if (p.getString("status").equals("open") && p.optLong("expires", Long.MAX_VALUE) <= lastTick)
					settle(p);
			}
		}
	}

	/**
	 * A call wins when the rate shown at expiry is above its opening rate, a put when below; the
	 * customer gets the payout on a win and the protected amount on a loss.
	 */
	private static void settle(JSONObject p) throws Exception {
		String expiryRate = shownRate(p.getInt("assetId"), rates.get(p.getInt("assetId")));
		int move = new BigDecimal(expiryRate).compareTo(new BigDecimal(p.getString("rate")));
		boolean won = p.getString("position").equals("call") ? move > 0 : move < 0;
		State.Customer c = State.customers.get(p.getInt("customerId"));
		c.balance = c.balance.add(new BigDecimal(p.getString("amount")).multiply(won ? PAYOUT : PROTECTED).setScale(2, RoundingMode.HALF_EVEN));
		p.put("status", won ? "won" : "lost").put("expiryRate", expiryRate);
	}

	private static void startStreamer() throws IOException {
		if (streamerStarted)
			return;
		final ServerSocket server = new ServerSocket(STREAM_PORT, 50, InetAddress.getByName("127.0.0.1"));
		streamerStarted = true;
		daemon(() -> {
			while (true) {
				try {
					Socket client = server.accept();
					daemon(() -> stream(client));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	/** Writes every asset's rate each tick until the app closes the connection. */
	private static void stream(Socket client) {
		try (Socket socket = client; OutputStream out = socket.getOutputStream()) {
			while (true) {
				StringBuilder lines = new StringBuilder();
				for (int id : ids())
					lines.append(id).append(';').append(rateText(id)).append('\n');
				out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
				out.flush();
				Thread.sleep(TICK_MILLIS);
			}
		} catch (Exception e) {
			// the app has gone
		}
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "stand-in streamer");
		thread.setDaemon(true);
		thread.start();
	}
}
