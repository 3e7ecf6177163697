/*
 * Holds the views and state the trade screens share and links the rate streamer to the screen.
 * onCreate reads the asset from the "assetId" extra, binds the views, sets the amount to the
 * currency minimum and builds the small chart. Subclasses supply the bottom buttons, the loading
 * of open positions, the reaction to an amount change and the cancelling of a position. A subclass
 * sets streamedAssetId, directly or through prepareAssetForStreamForex, before it calls
 * startAssetsStreaming. From then on each rate for that asset updates the big rate view and the
 * chart, and a disconnect shows the network error bar. getAssetGraphHistoryForSmallGraphData must
 * run before the first rate arrives, because it creates the formatter that onStreamDo uses.
 */
package com.ellebex.net;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidplot.Plot;
import com.androidplot.xy.XYPlot;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.connection.StreamerManager;
import com.ellebex.net.connection.TradeAPIManager;
import com.ellebex.net.custom.NetworkErrorNotificator;
import com.ellebex.net.datamng.Asset;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.RuleForex;
import com.ellebex.net.dialogs.ConfirmationPositionDialog;
import com.ellebex.net.graph.AssetGraphData;
import com.ellebex.net.graph.DynamicGraph;
import com.ellebex.net.graph.GraphDataCacheManager;
import com.ellebex.net.graph.GraphPoint;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.parser.PositionsParser;
import com.ellebex.net.utils.AnalyticsManager;
import com.ellebex.net.utils.FormaterManager;
import com.ellebex.net.utils.UtilityFunctions;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * What the trade screens share: the trade layout, the investment amount with plus and minus, the
 * put and call buttons, the open-position counter, the live rate of the asset shown and its small
 * chart (history from the server, kept in the cache, new points as rates stream in).
 */
public abstract class BaseTradeActivity extends BaseLoadingDialogActivity implements View.OnClickListener {

	/** The chart history the server sends spans this much. */
	private static final long GRAPH_TIME_RANGE_MILLIS = 60 * 60 * 1000;

	protected Asset myAsset;
	/**
	 * The id of the asset currently shown. A chart reply for any other id is only cached.
	 */
	protected int assestID;
	protected int currentGameType;
	/** The pager page of the asset the screen was opened for; 0 until page 0 has been refreshed. */
	protected int firstPickedPageIndex = 0;
	/**
	 * Lets a subclass tell the resume that follows onCreate apart from later ones. The subclass
	 * clears it on that first resume.
	 */
	protected boolean isActivityFirstCreated = true;

	protected TextView actionTitle, bottomTitle2, bottomTitle3, bottomTitle4, bottomTitle5, timeTitleView,
			optionSpinnertextView, putButtonTitle, callButtonTitle, bigRateView;
	protected ImageView imageIconView2;
	protected EditText investmentAmountEditText;
	/**
	 * Built from the float's decimal string, so adding and subtracting minimum steps is exact. For
	 * example, 0.1 steps don't drift the way float sums do.
	 */
	protected BigDecimal userInvestmentAmount;
	protected String payOutValue, optionExpiryTime;
	protected View assetInfoBanner, userInfoSlider, optionListPickerBt, rightDateViewLayout, expandedViewContainer;
	protected LinearLayout putButton, callButton, ratingView;
	protected ViewGroup bottomButtonContainer;
	/**
	 * Runs delayed work, such as the status checks a subclass schedules for its positions.
	 */
	protected Handler executionHandler;
	protected TradeAPIManager positionsAPIManager;
	protected NetworkErrorNotificator networkErrorNotificator;
	protected ConfirmationPositionDialog tradeDialog;
	/** The last streamed mid rate, as the streamer sent it. */
	protected String currentRateValue;
	protected DecimalFormat bigLableViewFormater;

	private TextView openPositionsCounterView;
	private View smallGraphLoading;
	private GraphDataCacheManager graphDataCacheManager;
	private DynamicGraph smallGraph;
	/** The asset whose rates this screen takes from the streamer. */
	int streamedAssetId;

	/**
	 * Rates for any other asset are dropped. A rate for the streamed asset also hides the network
	 * error bar, so the bar stays up only until data flows again.
	 */
	private StreamerManager.StreamListener streamListener = new StreamerManager.StreamListener() {
		@Override
		public void onRate(int assetId, String rate) {
			if (assetId == streamedAssetId) {
				networkErrorNotificator.hideNetworkErrorNotification();
				onStreamDo(rate);
			}
		}

		@Override
		public void onDisconnect() {
			onStreamerDisconectDo();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_screen_layout);
		// The next line reads myAsset.id, so the extra must name an asset that DataManager knows.
		// A missing extra is looked up as -1.
		myAsset = DataManager.getAsset(getIntent().getIntExtra("assetId", -1));
		assestID = myAsset.id;
		currentGameType = DataManager.currentProductType;

		actionTitle = findViewById(R.id.actionTitle1);
		findViewById(R.id.topActionButton1).setVisibility(View.GONE);
		assetInfoBanner = findViewById(R.id.assetInfoBanner);
		userInfoSlider = findViewById(R.id.userInfoSlider);
		expandedViewContainer = findViewById(R.id.expandedViewContainer);
		bottomTitle2 = findViewById(R.id.bottomTitle2);
		bottomTitle3 = findViewById(R.id.bottomTitle3);
		bottomTitle4 = findViewById(R.id.bottomTitle4);
		bottomTitle5 = findViewById(R.id.bottomTitle5);
		imageIconView2 = findViewById(R.id.imageIconView2);
		timeTitleView = findViewById(R.id.timeTitleView);
		optionSpinnertextView = findViewById(R.id.optionSpinnertextView);
		optionListPickerBt = findViewById(R.id.optionListPickerBt);
		optionListPickerBt.setOnClickListener(this);
		rightDateViewLayout = findViewById(R.id.rightDateViewLayout);
		rightDateViewLayout.setOnClickListener(this);
		openPositionsCounterView = findViewById(R.id.openPositionsCounterView);
		bottomButtonContainer = findViewById(R.id.bottomButtonContainer);
		// This runs before the amount, the handler, the API manager and the chart exist, so a
		// subclass's implementation can't use them.
		initiateBottomViewButtons();

		investmentAmountEditText = findViewById(R.id.investmentAmountEditText);
		// Starts at the currency minimum, or at 0 when the config gives no minimum for the
		// customer's currency.
		userInvestmentAmount = new BigDecimal(String.valueOf(getMinInvestment()));
		investmentAmountEditText.setText(FormaterManager.moneyFormater.format(userInvestmentAmount.floatValue()));
		findViewById(R.id.amountPlusButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plusButtonAction();
			}
		});
		findViewById(R.id.amountMinusButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minusButtonAction();
			}
		});

		executionHandler = new UtilityFunctions.GeneralHandler();
		positionsAPIManager = new TradeAPIManager(this);
		networkErrorNotificator = new NetworkErrorNotificator(findViewById(R.id.networkErrorView));
		initSmallGraph();
	}

	private void initSmallGraph() {
		graphDataCacheManager = new GraphDataCacheManager(this);
		smallGraphLoading = findViewById(R.id.smallGraphLoading);
		// Added at index 0 so the plot is drawn beneath any other children of the container.
		XYPlot plot = new XYPlot(this, "", Plot.RenderMode.USE_MAIN_THREAD);
		((FrameLayout) findViewById(R.id.smallGraphContainer)).addView(plot, 0);
		// The chart shows one digit more than the asset's pip tail digits, the same precision as
		// the big rate format.
		smallGraph = new DynamicGraph(this, plot, DynamicGraph.GraphOrientation.PORTRAIT, myAsset.pipTailDigits + 1);
		// Pinch zoom goes through the graph's own touch handling, dragging pans its window.
		plot.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The chart keeps each touch it starts, so the screen's scroll view does not take its drag or pinch.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Scroll and move handling runs only while data is shown. The graph's own onTouch
				// always runs, and its result decides whether the touch is consumed.
				if (smallGraph.isGraphDataShown()) {
					smallGraph.handleGraphScrollAndMoveEvents(event);
				}
				return smallGraph.onTouch(v, event);
			}
		});
	}

	@Override
	void initiateViewsWithProperTextLanguage() {
		bottomTitle3.setText(LanguageManager.getLanguageStringValue("protectedAmount"));
		bottomTitle5.setText(LanguageManager.getLanguageStringValue("potentialPayout"));
		timeTitleView.setText(LanguageManager.getLanguageStringValue("expiryTime"));
		((TextView) findViewById(R.id.investmentTitleView)).setText(LanguageManager.getLanguageStringValue("investmentAmount"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, the first included, reloads the open positions through the subclass.
		loadUserOpenPositions();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The streamer is disconnected on every pause, so a subclass has to start the stream again
		// when it resumes.
		StreamerManager.disconnect();
	}

	/**
	 * The trade screens leave for the login screen once logged out.
	 */
	@Override
	protected void returnToLogin() {
		super.returnToLogin();
		DataManager.clearCustomerPrivateData();
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK drops the whole back stack, so Back from the login
		// screen can't reach a trade screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	void exitToLoginScreen() {
		returnToLogin();
	}

	protected abstract void initiateBottomViewButtons();

	protected abstract void loadUserOpenPositions();

	protected abstract void onInvestmentAmmountChangeCallback();

	protected abstract void cancelPosition(String positionId);

	/**
	 * A currency missing from the config gives 0, which makes the plus and minus steps zero.
	 */
	private float getMinInvestment() {
		Float min = AppConfigAndVars.configData.regularPositionMinAmount.get(DataManager.getCustomerCurrency());
		return min != null ? min : 0;
	}

	/**
	 * The amount rises by the currency's minimum position, up to its maximum.
	 */
	protected void plusButtonAction() {
		// Example: amount 50, minimum 25 and maximum 60 give 75, which is clamped to 60. With no
		// maximum configured there is no cap.
		BigDecimal amount = userInvestmentAmount.add(new BigDecimal(String.valueOf(getMinInvestment())));
		Integer max = AppConfigAndVars.configData.regularPositionMaxAmount.get(DataManager.getCustomerCurrency());
		if (max != null && amount.compareTo(new BigDecimal(max)) > 0) {
			amount = new BigDecimal(max);
		}
		setInvestmentAmount(amount);
	}

	/**
	 * The amount falls by the currency's minimum position, down to that minimum.
	 */
	protected void minusButtonAction() {
		BigDecimal min = new BigDecimal(String.valueOf(getMinInvestment()));
		// Example with minimum 25: 60 becomes 35, 35 becomes 25 (10 is raised to the minimum), and
		// 25 stays 25.
		setInvestmentAmount(userInvestmentAmount.subtract(min).max(min));
	}

	/**
	 * Plus and minus both come here, so the field, its text and the subclass's payout figures
	 * change together. Typed text is never read back into the field here.
	 */
	private void setInvestmentAmount(BigDecimal amount) {
		userInvestmentAmount = amount;
		investmentAmountEditText.setText(FormaterManager.moneyFormater.format(amount.floatValue()));
		onInvestmentAmmountChangeCallback();
	}

	/**
	 * While the buttons are locked this does nothing, so a put can't start during a pending
	 * request. setGlobalCall below works the same way.
	 */
	void setGlobalPut() {
		if (putButton.isEnabled()) {
			setLocalPut();
		}
	}

	void setGlobalCall() {
		if (callButton.isEnabled()) {
			setLocalCall();
		}
	}

	/**
	 * Empty hooks; a subclass overrides them to act on put or call.
	 */
	protected void setLocalPut() {
	}

	protected void setLocalCall() {
	}

	void lockButtons() {
		putButton.setEnabled(false);
		callButton.setEnabled(false);
	}

	void openButtons() {
		putButton.setEnabled(true);
		callButton.setEnabled(true);
	}

	void updateOpenPositionCounter(int count) {
		openPositionsCounterView.setText(LanguageManager.getLanguageStringValue("openPositions") + ": " + count);
	}

	void sendAnalyticsOpenPositionEvent(String direction) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("asset", myAsset.name);
		AnalyticsManager.flurryAnalyticsSendEvent("openPosition" + direction, params, false);
	}

	/**
	 * The screen takes the rates of the rule's asset.
	 */
	void prepareAssetForStreamForex(String ruleForexId) {
		// If no rule matches, streamedAssetId keeps its value. If several rules match, the last
		// one wins.
		for (RuleForex rule : myAsset.ruleForexList) {
			if (rule.id.equals(ruleForexId)) {
				streamedAssetId = rule.assetId;
			}
		}
	}

	void startAssetsStreaming() {
		StreamerManager.subscribe(streamedAssetId);
		StreamerManager.connect(streamListener);
	}

	/**
	 * Only unsubscribes; the connection stays open for the next subscribe.
	 */
	void removeAssetsFromStreaming() {
		StreamerManager.unsubscribe(streamedAssetId);
	}

	/**
	 * A mid rate from the streamer: it is shown and added to the chart. "null" is ignored.
	 */
	protected void onStreamDo(String rate) {
		// A null rate, or the text "null", leaves the last rate and the chart unchanged.
		if (rate == null || rate.equals("null")) {
			return;
		}
		currentRateValue = rate;
		// Any other text that isn't a number makes Float.valueOf throw NumberFormatException.
		float value = Float.valueOf(rate);
		bigRateView.setText(bigLableViewFormater.format(value));
		// Each point is stamped with the device clock when it arrives.
		smallGraph.addNewPointToGraph(new GraphPoint(System.currentTimeMillis(), value), assestID);
	}

	protected void onStreamerDisconectDo() {
		networkErrorNotificator.showNetworkErrorNotification();
	}

	void hideSmallGraphLoadingDialog() {
		smallGraphLoading.setVisibility(View.GONE);
	}

	/**
	 * Shows the asset's chart, from the cache or else fetched from the server, and sets the rate
	 * format to its digits.
	 */
	void getAssetGraphHistoryForSmallGraphData(final int assetId) {
		// Example: pipTailDigits 4 gives exactly five fraction digits, so 1.2 is shown as 1.20000.
		bigLableViewFormater = new DecimalFormat("0", FormaterManager.decimalSymbols);
		bigLableViewFormater.setMinimumFractionDigits(myAsset.pipTailDigits + 1);
		bigLableViewFormater.setMaximumFractionDigits(myAsset.pipTailDigits + 1);
		// The cache key is the asset id as a string. A hit skips both the request and the loading
		// view.
		AssetGraphData cached = graphDataCacheManager.getGraphDataFromMemoryCache(String.valueOf(assetId));
		if (cached != null) {
			hideSmallGraphLoadingDialog();
			smallGraph.setGraphData(cached, GRAPH_TIME_RANGE_MILLIS);
			return;
		}
		// The previous asset's data is cleared so it isn't shown while the new history loads.
		smallGraph.removeAndClearGraphDataFromView();
		smallGraphLoading.setVisibility(View.VISIBLE);
		positionsAPIManager.getAssetGraphHistory(assetId, new GeneralRestClient.DoneCallback() {
			@Override
			public void onDone(RestResponse result) {
				// An invalid response or unparseable data leaves the cache unchanged. For the
				// shown asset, that hides the loading view and leaves the chart empty.
				AssetGraphData data = result.isValidResponse() ? PositionsParser.parseAssetGraphData(result.getResponseString()) : null;
				if (data != null) {
					graphDataCacheManager.addGraphDataToMemoryCache(String.valueOf(assetId), data);
				}
				// A reply for an asset the screen has left is only cached.
				if (assetId == assestID) {
					hideSmallGraphLoadingDialog();
					if (data != null) {
						smallGraph.setGraphData(graphDataCacheManager.getGraphDataFromMemoryCache(String.valueOf(assetId)),
								GRAPH_TIME_RANGE_MILLIS);
					}
				}
			}
		});
	}
}
