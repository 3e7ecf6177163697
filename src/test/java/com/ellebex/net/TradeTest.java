/*
 * Drives the forex and pairs trade screens against the local platform server, logged in as
 * customer 1001 before each test, and checks the figures and the graph behaviour under them. A
 * trade test picks an asset on the home list, waits for the first streamed rate, presses a button,
 * then compares DataManager's position lists and balance with the position held in TradeRoutes.
 * The confirmation dialog is read by child position, with details, status and buttons in that
 * order. The graph tests build a DynamicGraph over an XYPlot directly and read the plot's computed
 * domain after each step. Positions in TradeRoutes are read under the TradeRoutes class lock, and
 * StreamerManager is disconnected wherever a newly streamed rate would change the figures being
 * checked.
 */
package com.ellebex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidplot.Plot;
import com.androidplot.xy.XYPlot;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.connection.StreamerManager;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.graph.AssetGraphData;
import com.ellebex.net.graph.DynamicGraph;
import com.ellebex.net.graph.GraphPoint;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.server.State;
import standin.server.TradeRoutes;

/** The forex and pairs trade screens against the stand-in, and the rules under them. */
public class TradeTest extends AppTestCase {

	/**
	 * Runs before every test, so each one begins on a started app with a logged-in customer.
	 */
	@Before
	public void startedAndLoggedIn() {
		startedApp();
		loggedInAsAda();
	}

	/** Picks the asset on the home screen, as the user does, and opens its trade screen. */
	private static <T extends BaseTradeActivity> T pick(String assetName, Class<T> screen) {
		// Home is started fresh, the test waits until the asset list has rows, and every row equal
		// to the name is clicked.
		MainTabActivity home = start(MainTabActivity.class, null);
		ListView assets = (ListView) home.findViewById(R.id.assetsListView1);
		waitUntil("the assets", () -> assets.getAdapter() != null && assets.getAdapter().getCount() > 0);
		for (int i = 0; i < assets.getAdapter().getCount(); i++) {
			if (assets.getAdapter().getItem(i).equals(assetName))
				assets.performItemClick(null, i, i);
		}
		T trade = follow(screen);
		// A non-null current rate means the screen has received its first streamed rate, so trades
		// and figures can be priced.
		waitUntil("a streamed rate", () -> trade.currentRateValue != null);
		return trade;
	}

	/** The confirmation dialog's details, status and button row. */
	private static View dialogPart(int index) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Takes the first child of the dialog's content view and returns its child at the index: 0
		// for details, 1 for status, 2 for the button row.
		return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	private static String dialogStatus() {
		return ((TextView) dialogPart(1)).getText().toString();
	}

	private static Button dialogButton(String label) {
		ViewGroup row = (ViewGroup) dialogPart(2);
		// Only visible buttons count; returns null when no visible button has the label, which
		// lets waits poll until the button appears.
		for (int i = 0; i < row.getChildCount(); i++) {
			Button button = (Button) row.getChildAt(i);
			if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(label))
				return button;
		}
		return null;
	}

	private static JSONObject serverPosition() throws Exception {
		// Reads under the TradeRoutes class lock, which is also taken around the clicks list, and
		// requires exactly one position on the server.
		synchronized (TradeRoutes.class) {
			assertEquals(1, TradeRoutes.positions.size());
			return TradeRoutes.positions.values().iterator().next();
		}
	}

	private static ForexTradeActivity boughtEurUsd() {
		ForexTradeActivity forex = pick("EUR/USD", ForexTradeActivity.class);
		// The call button opens a buy position.
		forex.callButton.performClick();
		waitUntil("the position", () -> DataManager.openPositionsForexList.size() == 1);
		return forex;
	}

	@Test
	public void buyOpensAForexPositionOnTheServerAtItsRate() throws Exception {
		ForexTradeActivity forex = boughtEurUsd();
		Position position = DataManager.openPositionsForexList.get(0);
		JSONObject onServer = serverPosition();
		assertEquals(onServer.getString("id"), position.id);
		assertEquals("buy", onServer.getString("position"));
		// The 1000 amount is taken from the 5000 balance, leaving 4000 on both the server and the
		// client.
		assertEquals("1000.0", onServer.getString("amount"));
		assertEquals("100000.00", onServer.getString("contract"));
		assertEquals(onServer.getString("rate"), position.rate);
		assertEquals("4000.00", State.customers.get(1001).balance.toPlainString());
		assertEquals("4000.00", DataManager.currentCustomer.accountBalance);
		assertEquals("Open positions: 1", text(forex, R.id.openPositionsCounterView));
		// After a buy, the sell button stays enabled.
		assertTrue(forex.putButton.isEnabled());
	}

	@Test
	public void cancelWithinTheWindowClosesThePositionAndAfterItIsRefused() throws Exception {
		boughtEurUsd();
		// The confirmation dialog shown after the trade offers the cancel button.
		dialogButton("Cancel position").performClick();
		waitUntil("the cancel", () -> DataManager.openPositionsForexList.isEmpty());
		assertEquals("canceled", serverPosition().getString("status"));
		assertEquals("5000.00", State.customers.get(1001).balance.toPlainString());

		// Emptied so that serverPosition's one-position check holds for the second trade.
		TradeRoutes.positions.clear();
		boughtEurUsd();
		// Opening time is moved back 60 s, outside the cancel window, so the server refuses and
		// the position stays open.
		serverPosition().put("opened", System.currentTimeMillis() - 60000);
		dialogButton("Cancel position").performClick();
		waitUntil("the refusal", () -> dialogStatus().equals("The position could not be cancelled."));
		assertEquals(1, DataManager.openPositionsForexList.size());
	}

	@Test
	public void takeProfitStepsRunFromMinToMaxTimesTheStopLossAndClamp() {
		ForexTradeActivity forex = pick("EUR/USD", ForexTradeActivity.class);
		// stop loss 100 x multiplier 10; take profit 1 to 3 times that, in steps of 0.5
		assertEquals("$1000.0", forex.takeProfitAmountEditText.getText().toString());
		// Six steps of 0.5 take 1× to 3×: 1000 + 6 × 500 = 3000, and the maximum profit reads 300,
		// three times the stop loss of 100.
		for (int i = 0; i < 6; i++)
			forex.takeProfitPlusButton.performClick();
		assertEquals("$3000.0", forex.takeProfitAmountEditText.getText().toString());
		assertEquals(300, forex.mCurrentMaxProfit);
		forex.takeProfitMinusButton.performClick();
		assertEquals("$2500.0", forex.takeProfitAmountEditText.getText().toString());
		// Six steps down from 2500 would reach -500 unclamped; instead it stops at the 1× value of
		// 1000.
		for (int i = 0; i < 6; i++)
			forex.takeProfitMinusButton.performClick();
		assertEquals("$1000.0", forex.takeProfitAmountEditText.getText().toString());
	}

	@Test
	public void contractSizeIsLeverageTimesStopLossTimesMultiplier() {
		ForexTradeActivity forex = pick("EUR/USD", ForexTradeActivity.class);
		// At the default leverage the 1000 amount gives a 100000 contract; the third leverage
		// option doubles that to 200000.
		assertEquals("1000.0", forex.investmentAmountEditText.getText().toString());
		assertEquals("Contract size 100000.00", text(forex, R.id.contract_size_title_text));
		forex.mLeverageContainer.getChildAt(2).performClick();
		assertEquals("Contract size 200000.00", text(forex, R.id.contract_size_title_text));
		forex.findViewById(R.id.amountPlusButton).performClick();
		assertEquals("2000.0", forex.investmentAmountEditText.getText().toString());
		assertEquals("Contract size 400000.00", text(forex, R.id.contract_size_title_text));
		// The buttons step through the same amounts as the picker: from 2000, three steps down
		// reach 500 and stay there, and 500 at this leverage is again a 100000 contract.
		for (int i = 0; i < 3; i++)
			forex.findViewById(R.id.amountMinusButton).performClick();
		assertEquals("500.0", forex.investmentAmountEditText.getText().toString());
		assertEquals("Contract size 100000.00", text(forex, R.id.contract_size_title_text));

		// the amount picker lists the amounts it sets, and a pick moves what the buttons move
		forex.investmentAmountEditText.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("5000.0", picker.getListView().getAdapter().getItem(3).toString());
		shadowOf(picker).clickOnItem(2);
		assertEquals("2000.0", forex.investmentAmountEditText.getText().toString());
		assertEquals("Contract size 400000.00", text(forex, R.id.contract_size_title_text));
		// Take profit is recomputed from the picked amount.
		assertEquals("$2000.0", forex.takeProfitAmountEditText.getText().toString());
	}

	@Test
	public void sellBuyExitRatesAndPipValueFollowTheStreamedRate() {
		ForexTradeActivity forex = pick("EUR/USD", ForexTradeActivity.class);
		// Disconnected so no streamed rate overwrites the rate injected below.
		StreamerManager.disconnect();
		forex.onStreamDo("1.3");
		// spread 0.0002, contract 100000, take profit 1000, stop loss 100
		assertEquals("1.30000", forex.bigRateView.getText().toString());
		// With a spread of 0.0002, sell and buy sit half the spread each side of 1.3: 1.29990 and
		// 1.30010.
		assertEquals("1.29990", text(forex, R.id.sell_big_rate));
		assertEquals("1.30010", text(forex, R.id.buy_big_rate));
		assertEquals("1.28680", text(forex, R.id.take_profit_left));
		assertEquals("1.31320", text(forex, R.id.take_profit_right));
		assertEquals("1.30110", text(forex, R.id.stop_loss_rate_left));
		assertEquals("1.29890", text(forex, R.id.stop_loss_rate_right));
		// The pip value matches 100000 × 0.0001 / 1.3 = 7.69 dollars on each side.
		assertEquals("$7.69", text(forex, R.id.pips_value_left));
		assertEquals("$7.69", text(forex, R.id.pips_value_right));
	}

	@Test
	public void withPreConfirmationTheClickIsReportedAndTheApprovalOpens() throws Exception {
		ForexTradeActivity forex = pick("EUR/USD", ForexTradeActivity.class);
		// With forex listed for pre-confirmation, a click is only reported to the server, and the
		// position opens once Approve is pressed.
		AppConfigAndVars.configData.preConfirmationPopUp.add("forex");
		forex.putButton.performClick();
		waitUntil("the reported click", () -> {
			synchronized (TradeRoutes.class) {
				return TradeRoutes.clicks.size() == 1;
			}
		});
		assertTrue(TradeRoutes.positions.isEmpty());
		dialogButton("Approve").performClick();
		waitUntil("the position", () -> DataManager.openPositionsForexList.size() == 1);
		// The put button opens a sell.
		assertEquals("sell", serverPosition().getString("position"));
	}

	@Test
	public void aTokenReplacedOrExpiredSendsTheTraderToLogin() {
		ForexTradeActivity forex = pick("EUR/USD", ForexTradeActivity.class);
		AppConfigAndVars.configData.preConfirmationPopUp.add("forex");
		forex.callButton.performClick();
		waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null && dialogButton("Approve") != null);
		// Replacing the server's token makes the app's token invalid, so approving goes to login,
		// opens nothing and clears the saved token.
		State.customers.get(1001).token = "replaced by a login elsewhere";
		dialogButton("Approve").performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(TradeRoutes.positions.isEmpty());
		assertNull(ValuesAndPreferencesManager.getToken());

		// With no token saved, a trade click goes straight to login.
		forex.callButton.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void callOpensAPairsPositionWhichCanBeCancelledInTheWindow() throws Exception {
		PairsOptionTradeActivity pairs = pick("Gold/Silver", PairsOptionTradeActivity.class);
		pairs.optionListPickerBt.performClick();
		ListView expiries = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The expiry picker lists seconds; the third entry is 120, which makes expiry minus
		// opening time 120000 ms.
		assertEquals("30", expiries.getAdapter().getItem(0));
		shadowOf(expiries).performItemClick(2);
		assertEquals("120 seconds", text(pairs, R.id.optionSpinnertextView));
		pairs.callButton.performClick();
		waitUntil("the position", () -> DataManager.openPositionsPairsList.size() == 1);
		JSONObject onServer = serverPosition();
		assertEquals("call", onServer.getString("position"));
		assertEquals("25.0", onServer.getString("amount"));
		assertEquals(120000, onServer.getLong("expires") - onServer.getLong("opened"));
		assertEquals(onServer.getString("rate"), DataManager.openPositionsPairsList.get(0).rate);
		assertEquals("Open positions: 1", text(pairs, R.id.openPositionsCounterView));

		dialogButton("Cancel position").performClick();
		waitUntil("the cancel", () -> DataManager.openPositionsPairsList.isEmpty());
		// onServer is the same object the server holds, so the cancel shows up without reading it
		// again.
		assertEquals("canceled", onServer.getString("status"));
		assertEquals("Open positions: 0", text(pairs, R.id.openPositionsCounterView));
		// The 25 staked is returned, so the balance is back at 5000.
		assertEquals("5000.00", DataManager.currentCustomer.accountBalance);
	}

	@Test
	public void anExpiredPairsPositionIsSettledWithTheShownFiguresAndLeavesTheApp() throws Exception {
		PairsOptionTradeActivity pairs = pick("Gold/Silver", PairsOptionTradeActivity.class);
		// Expiry set to one second, so the position settles while the test waits.
		pairs.optionExpiryTime = "1";
		pairs.putButton.performClick();
		waitUntil("the position", () -> DataManager.openPositionsPairsList.size() == 1);
		assertEquals("4975.00", DataManager.currentCustomer.accountBalance);

		waitUntil("the settlement", () -> DataManager.openPositionsPairsList.isEmpty());
		boolean won = serverPosition().getString("status").equals("won");
		// A win is shown in one title and a loss in another; the leading currency sign is dropped,
		// and the balance must equal 4975 plus that signed figure.
		String shown = text(pairs, won ? R.id.bottomTitle2 : R.id.bottomTitle4).substring(1);
		assertEquals(new BigDecimal("4975.00").add(new BigDecimal(shown)).toPlainString(), DataManager.currentCustomer.accountBalance);
		assertEquals("Open positions: 0", text(pairs, R.id.openPositionsCounterView));
	}

	@Test
	public void thePairImagesFollowThePage() {
		PairsOptionTradeActivity pairs = pick("Gold/Silver", PairsOptionTradeActivity.class);
		ImageView left = (ImageView) pairs.findViewById(R.id.leftPairsImageView);
		ImageView right = (ImageView) pairs.findViewById(R.id.rightPairsImageView);
		// The server colours each image by its id; page 0 shows ids 11 and 12, page 1 shows 13 and
		// 14 with streamed asset 202.
		waitUntil("the images of Gold/Silver", () -> pixel(left) == imageColor(11) && pixel(right) == imageColor(12));
		((ViewPager) pairs.findViewById(R.id.productsPager)).setCurrentItem(1);
		waitUntil("the images of Brent/WTI", () -> pixel(left) == imageColor(13) && pixel(right) == imageColor(14));
		assertEquals(202, pairs.streamedAssetId);
	}

	/** A pixel of the image the view got from the server. */
	private static int pixel(ImageView view) {
		// Returns 0 while no image is set; otherwise decodes the PNG bytes the bitmap was made
		// from and reads the pixel at (1, 1).
		if (view.getDrawable() == null)
			return 0;
		byte[] png = shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromBytes();
		try {
			return ImageIO.read(new ByteArrayInputStream(png)).getRGB(1, 1);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The colour the stand-in gives an image id. */
	private static int imageColor(int id) {
		// Hue is (id × 0.17) mod 1 with fixed saturation and brightness; id 11 gives hue 1.87 mod
		// 1 = 0.87.
		return java.awt.Color.HSBtoRGB((id * 0.17f) % 1f, 0.7f, 0.85f);
	}

	@Test
	public void thePairsCounterCountsPairsPositionsOnly() {
		// One position goes into each of the three lists, and only the pairs one is counted.
		DataManager.openPositionsForexList.add(new Position());
		DataManager.openPositionsSixtySecList.add(new Position());
		DataManager.openPositionsPairsList.add(new Position());
		PairsOptionTradeActivity pairs = pick("Gold/Silver", PairsOptionTradeActivity.class);
		assertEquals("Open positions: 1", text(pairs, R.id.openPositionsCounterView));
	}

	@Test
	public void aNewPointWithinTheUpdateIntervalReplacesTheNewestAndOnePastItShiftsTheChart() {
		XYPlot plot = new XYPlot(RuntimeEnvironment.getApplication(), "", Plot.RenderMode.USE_MAIN_THREAD);
		DynamicGraph graph = new DynamicGraph(RuntimeEnvironment.getApplication(), plot, DynamicGraph.GraphOrientation.PORTRAIT, 5);
		AssetGraphData data = new AssetGraphData("7");
		// Points are stored flat as time, value pairs; the window set next is 100000 wide.
		data.addPointToList(new GraphPoint(0, 1f));
		data.addPointToList(new GraphPoint(100000, 2f));
		graph.setGraphData(data, 100000);

		// The new point replaces the newest point's value (3) but keeps its time of 100000.
		graph.addNewPointToGraph(new GraphPoint(120000, 3f), 7);
		assertEquals(Arrays.asList(0L, 1f, 100000L, 3f), data.getListOfPoints());
		// This point is added, and the oldest is dropped so the domain moves to 40000 to 140000,
		// still 100000 wide.
		graph.addNewPointToGraph(new GraphPoint(140000, 4f), 7);
		assertEquals(Arrays.asList(100000L, 3f, 140000L, 4f), data.getListOfPoints());
		plot.calculateMinMaxVals();
		assertEquals(40000L, plot.getCalculatedMinX().longValue());
		assertEquals(140000L, plot.getCalculatedMaxX().longValue());
		// A point tagged 8 is not for this data's id 7, and the list stays at four entries.
		graph.addNewPointToGraph(new GraphPoint(200000, 5f), 8);
		assertEquals(4, data.getListOfPoints().size());
	}

	@Test
	public void zoomInStopsAtSixStepsAndZoomOutUndoesOneStepLessThanWasZoomed() {
		XYPlot plot = new XYPlot(RuntimeEnvironment.getApplication(), "", Plot.RenderMode.USE_MAIN_THREAD);
		DynamicGraph graph = new DynamicGraph(RuntimeEnvironment.getApplication(), plot, DynamicGraph.GraphOrientation.PORTRAIT, 5);
		AssetGraphData data = new AssetGraphData("7");
		// Eleven points, one every 60000 from 0 to 600000.
		for (long x = 0; x <= 600000; x += 60000)
			data.addPointToList(new GraphPoint(x, 1f + x / 1e6f));
		graph.setGraphData(data, 600000);
		// Seven pinches in stop at six steps, with the domain's start at 300000.
		for (int i = 0; i < 7; i++)
			graph.onScale(pinch(graph, 1.1f));
		assertEquals(300000L, domainMin(plot));
		// Seven pinches out bring the domain back to the full 0 to 600000.
		for (int i = 0; i < 7; i++)
			graph.onScale(pinch(graph, 0.9f));
		assertEquals(0L, domainMin(plot));
		assertEquals(600000L, plot.getCalculatedMaxX().longValue());
	}

	private static ScaleGestureDetector pinch(DynamicGraph graph, float factor) {
		// Only the scale factor is overridden, so onScale sees a fixed factor on each call.
		return new ScaleGestureDetector(RuntimeEnvironment.getApplication(), graph) {
			@Override
			public float getScaleFactor() {
				return factor;
			}
		};
	}

	private static long domainMin(XYPlot plot) {
		// Recomputes before reading, because the graph only sets boundaries and the calculated
		// minimum stays stale until then.
		plot.calculateMinMaxVals();
		return plot.getCalculatedMinX().longValue();
	}

	@Test
	public void draggingTheTradeChartPansItsWindow() {
		// a drag before a chart has its data leaves it as it is
		DynamicGraph empty = new DynamicGraph(RuntimeEnvironment.getApplication(),
				new XYPlot(RuntimeEnvironment.getApplication(), "", Plot.RenderMode.USE_MAIN_THREAD), DynamicGraph.GraphOrientation.PORTRAIT, 5);
		long t0 = SystemClock.uptimeMillis();
		// A drag of 60 px to the left on a graph with no data must not fail.
		empty.handleGraphScrollAndMoveEvents(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 300, 50, 0));
		empty.handleGraphScrollAndMoveEvents(MotionEvent.obtain(t0, t0 + 10, MotionEvent.ACTION_MOVE, 240, 50, 0));

		PairsOptionTradeActivity pairs = pick("Gold/Silver", PairsOptionTradeActivity.class);
		waitUntil("the chart", () -> pairs.findViewById(R.id.smallGraphLoading).getVisibility() == View.GONE);
		// Disconnected so that new points do not move the window during the check.
		StreamerManager.disconnect();
		XYPlot plot = (XYPlot) ((ViewGroup) pairs.findViewById(R.id.smallGraphContainer)).getChildAt(0);
		plot.calculateMinMaxVals();
		long min = plot.getCalculatedMinX().longValue(), max = plot.getCalculatedMaxX().longValue();
		long t = SystemClock.uptimeMillis();
		plot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		plot.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 240, 50, 0));
		plot.calculateMinMaxVals();
		// dragging 60 px to the left shows 60 px' worth of later time
		double shift = 60.0 * (max - min) / plot.getWidth();
		// A tolerance of 1 allows for rounding to whole milliseconds.
		assertEquals(min + shift, plot.getCalculatedMinX().longValue(), 1);
		assertEquals(max + shift, plot.getCalculatedMaxX().longValue(), 1);
	}

	@Test
	public void theWholeForexScreenCanBeReachedAndItsChartKeepsASlantedDrag() {
		ForexTradeActivity forex = pick("EUR/USD", ForexTradeActivity.class);
		waitUntil("the chart", () -> forex.findViewById(R.id.smallGraphLoading).getVisibility() == View.GONE);
		StreamerManager.disconnect();
		forex.onStreamerDisconectDo(); // its notice takes room at the top, so the screen no longer fits
		TextView pips = (TextView) forex.findViewById(R.id.pips_value_right);
		// Waits until the notice has been laid out, so sizes are measured after it took its room.
		waitUntil("the notice's layout", () -> !pips.isLayoutRequested());
		// Asks the screen to scroll the pip value into view, and the check requires the whole text
		// height to be visible.
		pips.requestRectangleOnScreen(new Rect(0, 0, pips.getWidth(), pips.getHeight()), true);
		Rect shown = new Rect();
		assertTrue(pips.getGlobalVisibleRect(shown) && shown.height() >= pips.getLayout().getHeight());
		// a drag on the chart that also goes down pans it, and the screen does not scroll instead
		XYPlot plot = (XYPlot) ((ViewGroup) forex.findViewById(R.id.smallGraphContainer)).getChildAt(0);
		plot.calculateMinMaxVals();
		long min = plot.getCalculatedMinX().longValue();
		int[] at = new int[2];
		// The plot's window position lets the drag go through the decor view: 60 px left and 40 px
		// down.
		plot.getLocationInWindow(at);
		View window = forex.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 300, at[1] + 50, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + 240, at[1] + 90, 0));
		plot.calculateMinMaxVals();
		// A larger domain start shows the drag panned the chart instead of scrolling the screen.
		assertTrue(plot.getCalculatedMinX().longValue() > min);
	}
}
