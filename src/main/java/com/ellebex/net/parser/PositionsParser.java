/*
 * Turns the platform's trade replies into model objects. parseAssets builds Asset records, each
 * with a RuleForex list from parseRule whose array fields come from strings.
 * parseSixtyBinaryAllPositions maps each "positions" element through parsePosition.
 * parseOpenPositionNewPlatformResponse reuses it, takes the first entry and sets its currency from
 * the caller's data. parseAssetGraphData fills an AssetGraphData with time/rate points. Read
 * failures are logged through mLogger; the list methods then return what was parsed so far, and
 * the single-object methods return null.
 */
package com.ellebex.net.parser;

import com.ellebex.net.ForexTradeActivity;
import com.ellebex.net.datamng.Asset;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.datamng.RuleForex;
import com.ellebex.net.graph.AssetGraphData;
import com.ellebex.net.graph.GraphPoint;
import com.ellebex.net.utils.mLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the trade replies: assets with their forex rules, positions and chart history.
 */
public class PositionsParser {

	/**
	 * {"assets":[{id, name, productType, pipTailDigits, pairsPut, pairsCall, rules:[..]}]}; an
	 * empty list when the reply can't be read.
	 */
	public static ArrayList<Asset> parseAssets(String body) {
		ArrayList<Asset> assets = new ArrayList<Asset>();
		try {
			// A missing "assets" key or bad JSON throws here and leaves the list empty. A bad
			// element later stops the loop, so earlier assets are kept and later ones are dropped.
			JSONArray array = new JSONObject(body).getJSONArray("assets");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Asset asset = new Asset();
				asset.id = json.getInt("id");
				asset.name = json.getString("name");
				asset.productType = json.getInt("productType");
				// optInt gives 0 when these keys are absent. id, name and productType are
				// required, and a missing one ends parsing.
				asset.pipTailDigits = json.optInt("pipTailDigits");
				asset.pairsPut = json.optInt("pairsPut");
				asset.pairsCall = json.optInt("pairsCall");
				asset.ruleForexList = new ArrayList<RuleForex>();
				JSONArray rules = json.optJSONArray("rules");
				// A missing "rules" array yields an empty rule list rather than null, so callers
				// can iterate ruleForexList directly.
				for (int j = 0; rules != null && j < rules.length(); j++) {
					asset.ruleForexList.add(parseRule(rules.getJSONObject(j)));
				}
				assets.add(asset);
			}
		} catch (Exception e) {
			mLogger.printError("assets not readable: " + e);
		}
		return assets;
	}

	/**
	 * Every field except the two arrays is read as a string, so numeric rule values such as spread
	 * stay unparsed. Any missing key throws, and through parseAssets that ends the asset list at
	 * this asset.
	 */
	private static RuleForex parseRule(JSONObject json) throws Exception {
		RuleForex rule = new RuleForex();
		rule.id = json.getString("id");
		rule.assetId = json.getInt("assetId");
		rule.defaultStopLoss = json.getString("defaultStopLoss");
		rule.stopLossRange = strings(json.getJSONArray("stopLossRange"));
		rule.minTakeProfit = json.getString("minTakeProfit");
		rule.maxTakeProfit = json.getString("maxTakeProfit");
		rule.defaultTakeProfitStep = json.getString("defaultTakeProfitStep");
		rule.endTime = json.getString("endTime");
		rule.availableLeverages = strings(json.getJSONArray("availableLeverages"));
		rule.defaultLeverage = json.getString("defaultLeverage");
		rule.spread = json.getString("spread");
		rule.tailDigits = json.getString("tailDigits");
		return rule;
	}

	/**
	 * Copies a JSON array element by element into a String[] of the same length; an empty array
	 * gives a zero-length array.
	 */
	private static String[] strings(JSONArray array) throws Exception {
		String[] values = new String[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.getString(i);
		}
		return values;
	}

	/**
	 * The positions of a {"positions":[..]} reply; empty when it can't be read.
	 */
	public static ArrayList<Position> parseSixtyBinaryAllPositions(String body) {
		ArrayList<Position> positions = new ArrayList<Position>();
		try {
			JSONArray array = new JSONObject(body).getJSONArray("positions");
			for (int i = 0; i < array.length(); i++) {
				positions.add(parsePosition(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			mLogger.printError("positions not readable: " + e);
		}
		return positions;
	}

	/**
	 * The opened forex position; the currency comes from the values sent. Null when the reply
	 * holds none.
	 */
	public static Position parseOpenPositionNewPlatformResponse(String body, ForexTradeActivity.DataHelperClass data) {
		// Only the first parsed position is used. An unreadable reply also arrives here as an
		// empty list and so returns null.
		ArrayList<Position> positions = parseSixtyBinaryAllPositions(body);
		if (positions.isEmpty()) {
			return null;
		}
		Position position = positions.get(0);
		// Any currency from the reply is replaced by the one in the data the caller sent.
		position.currency = data.getCurrency();
		return position;
	}

	private static Position parsePosition(JSONObject json) throws Exception {
		Position position = new Position();
		position.id = json.getString("id");
		// These optional fields default to null when absent, while id, position, amount and rate
		// are required.
		position.isAbuseCancel = json.optString("isAbuseCancel", null);
		position.position = json.getString("position");
		position.amount = json.getString("amount");
		position.currency = json.optString("currency", null);
		position.rate = json.getString("rate");
		position.assetName = json.optString("assetName", null);
		position.status = json.optString("status", null);
		return position;
	}

	/**
	 * {"assetId":"12","points":[[time, rate], ..]}; null when it can't be read or has no points.
	 */
	public static AssetGraphData parseAssetGraphData(String body) {
		try {
			JSONObject json = new JSONObject(body);
			AssetGraphData data = new AssetGraphData(json.getString("assetId"));
			JSONArray points = json.getJSONArray("points");
			for (int i = 0; i < points.length(); i++) {
				// Each point is a two-element array: element 0 is read as a long time, element 1
				// as a double rate narrowed to float. For example, [1000, 1.23456] becomes the
				// point (1000, 1.23456f).
				data.addPointToList(new GraphPoint(points.getJSONArray(i).getLong(0), (float) points.getJSONArray(i).getDouble(1)));
			}
			// An empty "points" array returns null, the same result a caller gets for an
			// unreadable reply.
			return points.length() > 0 ? data : null;
		} catch (Exception e) {
			mLogger.printError("chart history not readable: " + e);
			return null;
		}
	}
}
