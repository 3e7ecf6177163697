/*
 * Runs the FX/CFD trading screen. A pager holds one page per asset id in view. Each page change
 * loads that asset's first forex rule, picks a stop-loss step, builds the take-profit steps,
 * leverage labels and contract size, and restarts rate streaming. Each streamed rate becomes sell
 * and buy prices plus derived take-profit, stop-loss and pip values. setLocalPut and setLocalCall
 * check the login token, show a confirmation dialog and open a position through the positions API.
 * The methods share ruleForex, the selected step indices and the current stop loss, take profit,
 * leverage and contract, so a rule must be loaded before any of these is computed.
 */
package com.ellebex.net;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.connection.AccountAPIManager;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.connection.StreamerManager;
import com.ellebex.net.custom.CustomBackEditText;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.datamng.RuleForex;
import com.ellebex.net.datamng.StatusObj;
import com.ellebex.net.dialogs.ConfirmationPositionDialog;
import com.ellebex.net.facebook.FaceBookManager;
import com.ellebex.net.fragments.ForexOptionFragment;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.parser.BaseParser;
import com.ellebex.net.parser.PositionsParser;
import com.ellebex.net.utils.AnalyticsManager;
import com.ellebex.net.utils.FormaterManager;
import com.ellebex.net.utils.SoundManager;
import com.ellebex.net.utils.UtilityFunctions;
import com.ellebex.net.utils.mLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForexTradeActivity extends BaseTradeActivity implements
		View.OnClickListener {
	

	protected static final int NUM_OF_REPEATS_FOR_POSITION_STATUS_CHECK = 5;
	/**
	 * Milliseconds that askServerForWinLossStatus waits before asking the server about a position:
	 * 3000 ms, three seconds.
	 */
	protected static final int SIXTY_SEC_STATUS_CHECK_DELAY = 3000;

	protected LinearLayout sixtySecondsSmallViewsHolder;

	/**
	 * Both dialogs are kept and shown again rather than rebuilt; the amount picker is rebuilt only
	 * when recreateAmountPickerDialog is true.
	 */
	protected AlertDialog investmentPickerDialog = null, timePickerDialog = null;
	/**
	 * Index of the chosen entry in ruleForex.stopLossRange. applyStopLossStep sets it, and the
	 * plus and minus buttons clamp it to 0..length-1. It starts at -1, so prepareLeverageRule,
	 * which indexes stopLossRange with it, relies on refreshPageSelection selecting a step first.
	 */
	protected int userCurrentAmountRangeIndex = -1;
	/**
	 * Index into mTakeProfitArray. It is reset to 0 on each page change unless the rule's
	 * defaultTakeProfitStep overrides it, and the take-profit plus and minus buttons clamp it.
	 */
	protected int userCurrentTakeProfitAmountRangeIndex = 0;
	
	/**
	 * Per-currency factor from config that turns raw stop-loss steps into shown amounts; stays 1
	 * when the customer's currency has no entry.
	 */
	protected float mForexMultiplier = 1;
	/**
	 * When true, the next amount-picker tap rebuilds its item list. It is set on resume and on
	 * each page change, because the stop-loss steps come from the current rule.
	 */
	protected boolean recreateAmountPickerDialog = true;
	/**
	 * Asset ids copied from DataManager.assetsCurrenltyInView in onCreate; pager page i shows
	 * localAssetIDs.get(i).
	 */
	protected ArrayList<Integer> localAssetIDs = new ArrayList<Integer>();
	
	/**
	 * Key into the config's sixty-second profit and loss multiplier maps. The expiry-time picker
	 * sets it, or sixtyExpiryTimeDefault fills it the first time profit() needs it.
	 */
	protected String sixtySecondExpiryTime;

	/**
	 * Take-profit amounts for the current stop loss, one for each multiplier step from the rule's
	 * minTakeProfit up to maxTakeProfit; calculateValuesForTakeProfit rebuilds it.
	 */
	protected ArrayList<Float> mTakeProfitArray = new ArrayList<Float>();
	
	protected String mCurrentCustomerSign;
	protected String mCurrentContract;
	protected String mCurrentLeverage;
	/**
	 * Take profit as a percentage of the stop loss, truncated to int and handed to the pager
	 * fragments.
	 */
	protected int mCurrentMaxProfit;
	/**
	 * Last streamed price. 0 means none has arrived yet, so applyTakeProfitStep skips redrawing
	 * the exit rates.
	 */
	private float priceRate = 0;
	protected float mCurrentTakeProfit;
	/**
	 * Stop loss in raw rule units, before mForexMultiplier is applied; the exit-rate formulas
	 * divide it by the contract.
	 */
	protected int mCurrentStoploss;
	protected static final int MIN_SWIPE_DISTANCE = 100;
	protected TradeViewPagerAdapter tradePagerAdapter;
	protected ViewPager tradePager;
	protected RuleForex ruleForex;
	protected LinearLayout mLeverageContainer;
	protected TextView mBuyBigRateText;
	protected TextView mSellBigRateText;
	protected TextView mTakeProfitLeftText;
	protected TextView mTakeProfitRightText;
	protected TextView mStopLossRateRightText;
	protected TextView mStopLossRateLeftText;
	protected TextView mPipsValueRightText;
	protected TextView mPipsValueLeftText;
	protected TextView mTitleTakeProfitLefText;
	protected TextView mTitleStopLossRateLeftText;
	protected TextView mTitlePipsValueLeftText;
	protected TextView mTitleTakeProfitRightText;
	protected TextView mTitleStopLossRateRightText;
	protected TextView mTitlePipsValueRightText;
	protected TextView mContractSizeText;
	protected ImageButton takeProfitPlusButton;
	protected ImageButton takeProfitMinusButton;
	protected CustomBackEditText takeProfitAmountEditText;
	protected float downX, upX, downY, upY;
	protected LinearLayout timersExpandedInfoHolder, largeTimerHolder;
	protected TextView assetNameView, profitRiskView;

	/**
	 * Analytics sessions start here and stop in onStop, so they cover the visible lifetime.
	 */
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsManager.googleAnalyticsStart(this, this);
		AnalyticsManager.flurryAnalyticsStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsManager.googleAnalyticsStop(this, this);
		AnalyticsManager.flurryAnalyticsStop(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The Facebook app logger is activated only when the configured app id equals the app_id
		// string resource.
		if (AppConfigAndVars.configData.faceBookAppID != null && AppConfigAndVars.configData.faceBookAppID.equals(getString(R.string.app_id))) {
			FaceBookManager.activateFBAppLogger(this);
		}
		// After a resume the amount picker is rebuilt rather than reused.
		recreateAmountPickerDialog = true;
		// A pager that starts on page 0 reports no page change, so page 0 is refreshed here by
		// hand. Setting -1 keeps this from running again on later resumes.
		if(firstPickedPageIndex == 0){ //not refreshed even one
			refreshPageSelection(0);
			firstPickedPageIndex=-1;
		}
		// On the first resume, the page refresh has already started streaming; later resumes
		// register the current rule's stream again.
		if (!isActivityFirstCreated) {
			prepareAssetForStreamForex(ruleForex.id);
			startAssetsStreaming();
		} else {
			isActivityFirstCreated = false;
		}
	}

	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Product type and currency sign are read before any value is formatted for display.
		currentGameType = DataManager.currentProductType;
		mCurrentCustomerSign = DataManager.getCustomerCurrencySign();
		// The multiplier must be loaded before the first page refresh scales stop-loss steps with
		// it.
		loadForexMultiplier();
		localAssetIDs.clear();
		// One pager page per asset in view. firstPickedPageIndex becomes the position of the asset
		// this screen was opened for; if that id appears more than once, the last match wins.
		for (int i = 0; i < DataManager.assetsCurrenltyInView.size(); i++) {
			if (DataManager.assetsCurrenltyInView.get(i).id == myAsset.id) {
				this.firstPickedPageIndex = i;
			}
			this.localAssetIDs.add(DataManager.assetsCurrenltyInView.get(i).id);
		}

		actionTitle.setText(LanguageManager.getLanguageStringValue("FX / CFD"));
		bottomTitle3.setText(LanguageManager.getLanguageStringValue("protectedAmount"));
		imageIconView2.setImageResource(R.drawable.protected_amount_icon);

		// The amount field shows the stop-loss amount. With TYPE_NULL input and no focus in touch
		// mode, a tap only opens the picker and no keyboard appears.
		this.investmentAmountEditText.setText(String.valueOf(this.userInvestmentAmount.floatValue()));
		this.investmentAmountEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createInvestmentAmountPickerDialog();
			}
		});
		investmentAmountEditText.setInputType(InputType.TYPE_NULL);
		investmentAmountEditText.setFocusableInTouchMode(false);
		// Order matters: initForexComponent finds the take-profit field and leverage container,
		// and the page refresh started by initPagerSwaperView writes to both.
		initSixtySecondExpandableViewsAndLays();
		initForexComponent();
		initPagerSwaperView();
		
		
		// LayoutTransition exists from API 11. On API levels above 16 the CHANGING animation is
		// turned off for the timers holder.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			LayoutTransition layoutTransition = new LayoutTransition();
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
				layoutTransition.disableTransitionType(LayoutTransition.CHANGING);
			}
			this.sixtySecondsSmallViewsHolder.setLayoutTransition(layoutTransition);
		}
		
		this.assetInfoBanner.setBackgroundResource(R.drawable.asset_info_sixty_label_bg);
	}

	/**
	 * Reads the multiplier for the customer's currency from the config map, where it is stored as
	 * a string and parsed as a float. With no entry, mForexMultiplier keeps its previous value, 1
	 * by default.
	 */
	private void loadForexMultiplier() {
		if (AppConfigAndVars.configData.forexCurrencyMultipliers != null) {
			if (AppConfigAndVars.configData.forexCurrencyMultipliers.get(DataManager.getCustomerCurrency()) != null
					) {
				mForexMultiplier = Float.valueOf(AppConfigAndVars.configData.forexCurrencyMultipliers.get(DataManager
						.getCustomerCurrency()));
			}
		} else
			mLogger.printError("forexCurrencyMultipliers is null,maybe mobileSetting didn't fetch yet new data.");
	}

	@Override
	void initiateViewsWithProperTextLanguage() {
		super.initiateViewsWithProperTextLanguage();

		putButtonTitle.setText(LanguageManager.getLanguageStringValue("sell"));
		callButtonTitle.setText(LanguageManager.getLanguageStringValue("buy"));
		
		mTitleTakeProfitLefText.setText(LanguageManager.getLanguageStringValue("takeProfit"));
		mTitleStopLossRateLeftText.setText(LanguageManager.getLanguageStringValue("stopLoss"));
		mTitlePipsValueLeftText.setText(LanguageManager.getLanguageStringValue("PipsValue"));
		
		mTitleTakeProfitRightText.setText(LanguageManager.getLanguageStringValue("takeProfit"));
		mTitleStopLossRateRightText.setText(LanguageManager.getLanguageStringValue("stopLoss"));
		mTitlePipsValueRightText.setText(LanguageManager.getLanguageStringValue("PipsValue"));
		
		bottomTitle5.setText(LanguageManager.getLanguageStringValue("stopLoss"));
		
		timeTitleView.setText(LanguageManager.getLanguageStringValue("expiryTime"));
		
		//Leverage title
		TextView leverageTitle = findViewById(R.id.leverage_title_text);
		leverageTitle.setText(LanguageManager.getLanguageStringValue("leverage"));
		TextView maxProfitTitle = findViewById(R.id.Max_profit_title_text);
		maxProfitTitle.setText(LanguageManager.getLanguageStringValue("maxProfit"));
		TextView takeProfitTitle = findViewById(R.id.take_profit_title_text);
		takeProfitTitle.setText(LanguageManager.getLanguageStringValue("takeProfit"));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initPagerSwaperView() {
		// The adapter receives localAssetIDs, so page positions map straight to asset ids.
		tradePagerAdapter = new TradeViewPagerAdapter(getSupportFragmentManager(), localAssetIDs);
		tradePager = findViewById(R.id.productsPager);
		// Hardware layers are used only above API 11.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			tradePager.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		tradePager.setAdapter(this.tradePagerAdapter);

		tradePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				refreshPageSelection(position);
			}
		});
		// Moving to the opened asset's page fires onPageSelected when that page is not 0; page 0
		// is refreshed in onResume instead.
		tradePager.setCurrentItem(this.firstPickedPageIndex);
	}

	/**
	 * Switches the screen to the asset at a pager position. It stops the old streams, loads the
	 * asset's rule and picks the default stop loss. It then rebuilds the take profit, payout
	 * figures and leverage labels, streams the new rule and requests its small-graph history.
	 */
	private void refreshPageSelection(int position) {
		hideSmallGraphLoadingDialog(); // in case some loader still spinning from previous chart
		removeAssetsFromStreaming();
		assestID = tradePagerAdapter.getAssetIDByPos(position);
		// update databaseAsset & ruleforex changes
		myAsset = DataManager.getAsset(assestID);
		// Only the first rule in ruleForexList is used; with a null list nothing below runs.
		if (myAsset.ruleForexList != null) {
			if (myAsset.ruleForexList.size() > 0)
				ruleForex = myAsset.ruleForexList.get(0);
			// A missing default, stored either as null or as the text "null", selects the first
			// step. Otherwise the step equal to the default is chosen. Example: stopLossRange
			// {"10","20","50"}, default "20" and multiplier 1 apply step 1 and build the take
			// profit from 20.0.
			if (ruleForex.defaultStopLoss == null || ruleForex.defaultStopLoss.equals("null")) {
				applyStopLossStep(0);
				calculateValuesForTakeProfit((Integer.valueOf(ruleForex.stopLossRange[0]) * mForexMultiplier),
						true);
			} else {
				for (int i = 0; i < ruleForex.stopLossRange.length; i++) {
					if (ruleForex.stopLossRange[i].equals(ruleForex.defaultStopLoss)) {
						applyStopLossStep(i);
						calculateValuesForTakeProfit(
								(Integer.valueOf(ruleForex.stopLossRange[i]) * mForexMultiplier), true);
					}
				}
			}
			// These run after the stop loss is applied: the payout figures read the amount field
			// it filled, and the contract size reads userCurrentAmountRangeIndex.
			calculateValuesForAssetSixtySecond();
			prepareLeverageRule();
			// The first 16 characters of the rule's endTime become the expiry passed to the
			// confirmation dialog.
			this.optionExpiryTime = ruleForex.endTime.substring(0, 16);
			prepareAssetForStreamForex(ruleForex.id);
			getAssetGraphHistoryForSmallGraphData(assestID);
			startAssetsStreaming();
			recreateAmountPickerDialog = true;
		}
	}

	/**
	 * Fills mTakeProfitArray with pickedStopLoss times each multiplier, starting at minTakeProfit
	 * and adding the configured step until maxTakeProfit is passed, then applies the selected
	 * entry. Example: pickedStopLoss 20, min 1, max 2 and step 0.5 give 20, 30, 40. The do-while
	 * adds at least one entry even when min exceeds max.
	 */
	private void calculateValuesForTakeProfit(float pickedStopLoss, boolean isRefreshPagerSelection) {
		mTakeProfitArray.clear();
		if (isRefreshPagerSelection) {
			userCurrentTakeProfitAmountRangeIndex = 0;
		}
		float takeProfitMultiplier = Float.valueOf(ruleForex.minTakeProfit);
		float maxTakeProfitMultiplier = Float.valueOf(ruleForex.maxTakeProfit);
		float multiplierStep = Float.valueOf(AppConfigAndVars.configData.forexExitRatesStepPercantage);
		// A zero step would never advance takeProfitMultiplier, so the do-while below would never end;
		// 0.2 is used instead.
		if (multiplierStep==0){
			mLogger.printError("it's seems like forexExitRatesStepPercantage is 0 and then infinty loop occurred,changed to 0.2");
			multiplierStep =0.2f;
		}
		// Converts back to raw units, truncated: pickedStopLoss 35 with multiplier 3.5 gives 10.
		mCurrentStoploss = (int)(pickedStopLoss / mForexMultiplier);
		mCurrentTakeProfit = pickedStopLoss * takeProfitMultiplier;
		takeProfitAmountEditText.setText(mCurrentCustomerSign+String.valueOf(mCurrentTakeProfit));
		do {
			mTakeProfitArray.add(pickedStopLoss * takeProfitMultiplier);
			takeProfitMultiplier = takeProfitMultiplier + multiplierStep;
		} while (takeProfitMultiplier <= maxTakeProfitMultiplier);
		// A rule default for the take-profit step replaces the index on every call. This includes
		// stop-loss changes from plus, minus and the picker, not only page changes.
		if (ruleForex.defaultTakeProfitStep != null && !ruleForex.defaultTakeProfitStep.equals("null")) {
			userCurrentTakeProfitAmountRangeIndex = Integer.parseInt(ruleForex.defaultTakeProfitStep);
		}
		takeProfitAmountEditText.setText(mCurrentCustomerSign + String.valueOf(mTakeProfitArray.get(userCurrentTakeProfitAmountRangeIndex)));
		applyTakeProfitStep(userCurrentTakeProfitAmountRangeIndex);
	}

	private void initSixtySecondExpandableViewsAndLays() {

		this.sixtySecondsSmallViewsHolder = findViewById(R.id.sixtySecondsTimersHolderView);

		this.timersExpandedInfoHolder = findViewById(R.id.infoholder);

		this.largeTimerHolder = findViewById(R.id.largeTimerHolder);

	}

	/**
	 * Shows the multiplied stop-loss step in the amount field and stores it as
	 * userInvestmentAmount, so the amount sent as the investment is the stop loss. Step "10" with
	 * multiplier 3.5 becomes "35.0". Nothing changes while ruleForex is null.
	 */
	private void applyStopLossStep(int index) {
		if (ruleForex != null) {
			String displayValue = multipliedStopLoss(index);
			this.userCurrentAmountRangeIndex = index;
			if (displayValue != null) {
				displayValue = displayValue.trim();
				investmentAmountEditText.setText(displayValue);
				this.userInvestmentAmount = new BigDecimal(displayValue);
			} else {
				investmentAmountEditText.setText("0");
				this.userInvestmentAmount = new BigDecimal(0);
			}
		}
	}
	
	/**
	 * Makes mTakeProfitArray[index] the current take profit. Max profit is take profit over stop
	 * loss, in percent, divided by the multiplier. With multiplier 2, raw stop loss 20 (40 shown)
	 * and take profit 60: 60/20*100/2 = 150.
	 */
	private void applyTakeProfitStep(int index){
		if (ruleForex != null) {
			mCurrentTakeProfit = mTakeProfitArray.get(index);
			takeProfitAmountEditText.setText(mCurrentCustomerSign+String.valueOf(mCurrentTakeProfit));
			// calc max profit
			mCurrentMaxProfit = (int)((((mCurrentTakeProfit/ mCurrentStoploss) *100)/ mForexMultiplier));
			updatePayoutAdapter(String.valueOf(mCurrentMaxProfit));
			// Exit rates depend on the take profit, so once a price has streamed they are redrawn
			// from it.
			if (priceRate != 0)
				setSellBuyRate(priceRate);
		}
	}

	/**
	 * Only the visible page's fragment gets the new max profit; nothing happens when the adapter
	 * has no fragment registered for that page.
	 */
	private void updatePayoutAdapter(String maxProfit){
		Fragment fragment = tradePagerAdapter.getRegisteredFragment(tradePager.getCurrentItem());
		getSupportFragmentManager().beginTransaction().commit();
		if (fragment != null) {
			((ForexOptionFragment) fragment).updateList(maxProfit);
		}
	}
	
	/**
	 * Example: multiplier 3.5 and step "10" give "35.0", because String.valueOf formats the float
	 * product.
	 */
	private String multipliedStopLoss(int index) {
		return String.valueOf(mForexMultiplier * Float.valueOf(ruleForex.stopLossRange[index]));
	}

	/**
	 * Recomputes the payout and protected amount from the amount field: payout = amount * (1 +
	 * profit/100), protected = amount * (100 - loss) / 100. With amount 100 and no configured
	 * multipliers (15 each), these are 115 and 85.
	 */
	private void calculateValuesForAssetSixtySecond() {
		if (ruleForex != null) {
			// Keeps only digits and dots, so "$35.0" becomes "35.0". When the result starts with a
			// dot and has more characters, that dot is removed: ".35" becomes "35".
			String cleanString = investmentAmountEditText.getText().toString().replaceAll("[^\\d.]", "");
			if (cleanString.length() > 1 && cleanString.startsWith(".")) {
				cleanString = cleanString.substring(1, cleanString.length());
			}
			if (cleanString.equals(""))
				this.userInvestmentAmount = new BigDecimal(0);
			else
				this.userInvestmentAmount = new BigDecimal(cleanString);

			BigDecimal profitPercentage = new BigDecimal(profit());
			BigDecimal payout = profitPercentage.multiply(this.userInvestmentAmount);
			// Dividing by 100 always gives a terminating decimal, so BigDecimal.divide without a
			// rounding mode does not throw here.
			payout = payout.divide(new BigDecimal(100));
			payout = payout.add(this.userInvestmentAmount);
			this.payOutValue = FormaterManager.moneyFormater.format(payout.floatValue());
			bottomTitle2.setText(mCurrentCustomerSign + payOutValue);
			BigDecimal protectedPercentage = new BigDecimal(100);
			protectedPercentage = protectedPercentage.subtract(new BigDecimal(loss()));
			BigDecimal protectedAmount = protectedPercentage.multiply(this.userInvestmentAmount);
			protectedAmount = protectedAmount.divide(new BigDecimal(100));
			bottomTitle4.setText( mCurrentCustomerSign + FormaterManager.moneyFormater.format(protectedAmount.floatValue()));
		}
	}

	/**
	 * Loss percentage: 15 times the multiplier configured for sixtySecondExpiryTime, truncated, so
	 * multiplier "1.5" gives 22. It does not default the expiry time itself;
	 * calculateValuesForAssetSixtySecond calls profit() first, which does.
	 */
	private String loss() {
		if (AppConfigAndVars.configData.IssixtySecondsMultipliers) {
			return String.valueOf((int) (15 * Float.valueOf(AppConfigAndVars.configData.sixtySecondsLossMultipliers.get(String
					.valueOf(sixtySecondExpiryTime)))));
		} else {
			// default value when no multipliers are configured
			return String.valueOf(15);
		}
	}

	/**
	 * Profit percentage: 15 times the configured multiplier, rounded, so "1.5" gives 23 where
	 * loss() gives 22. Without sixty-second multipliers in config, both are 15.
	 */
	private String profit() {
		if (AppConfigAndVars.configData.IssixtySecondsMultipliers) {

			if (sixtySecondExpiryTime == null)
				sixtySecondExpiryTime = AppConfigAndVars.configData.sixtyExpiryTimeDefault;

			return String.valueOf(Math.round(15 * Float.valueOf(AppConfigAndVars.configData.sixtySecondsProfitMultipliers.get(String
					.valueOf(sixtySecondExpiryTime)))));
		} else {
			// default value when no multipliers are configured
			return String.valueOf(15);
		}
	}

	/**
	 * Shows the stop-loss steps as the amount list, reusing the last dialog unless
	 * recreateAmountPickerDialog asks for a rebuild. Steps are listed raw when the multiplier is 1
	 * and multiplied otherwise. Picking one goes through selectStopLossStep, the same path as plus
	 * and minus. Nothing shows when the rule has no steps.
	 */
	protected void createInvestmentAmountPickerDialog() {

		if (ruleForex.stopLossRange != null && ruleForex.stopLossRange.length > 0) {
			if (this.investmentPickerDialog != null && !recreateAmountPickerDialog) {
				if (!investmentPickerDialog.isShowing()) {
					this.investmentPickerDialog.show();
				}
			} else {
				List<String> itemlist;
				if (mForexMultiplier == 1)
				{
					itemlist = Arrays.asList(ruleForex.stopLossRange);
				}
				else
				{
					itemlist = multipliedStopLossSteps();
				}

				final CharSequence[] items = itemlist
						.toArray(new CharSequence[itemlist.size()]);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(LanguageManager.getLanguageStringValue("investmentAmount"));
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						selectStopLossStep(item);
						tradePager.invalidate(); // Force redraw
						investmentPickerDialog.dismiss();
					}
				});
				investmentPickerDialog = builder.create();
				investmentPickerDialog.show();

				recreateAmountPickerDialog = false;
			}
		}
	}

	/**
	 * Multiplies each step by mForexMultiplier only when the config map exists. Without the map,
	 * it returns the raw steps as a fixed-size list backed by the rule's array.
	 */
	private List<String> multipliedStopLossSteps() {
		List<String> result;
		if (AppConfigAndVars.configData.forexCurrencyMultipliers != null) {
			result = new ArrayList<String>();
			for (int i = 0; i < ruleForex.stopLossRange.length; i++) {
				result.add(String.valueOf(mForexMultiplier
						* Float.valueOf(ruleForex.stopLossRange[i])));
			}
		} else {
			result = Arrays.asList(ruleForex.stopLossRange);
		}

		return result;
	}

	/**
	 * The expiry-time list is built once from config and reused. Choosing a time stores it,
	 * updates the label, recomputes the payout and protected amounts and notifies the pager
	 * adapter. Nothing happens when config has no times.
	 */
	protected void createSixtySecTimePickerDialog() {
		if (AppConfigAndVars.configData.sixtyExpiryTimes != null && !AppConfigAndVars.configData.sixtyExpiryTimes.isEmpty()) {
			if (this.timePickerDialog == null) {
				final CharSequence[] items = AppConfigAndVars.configData.sixtyExpiryTimes.toArray(new CharSequence[AppConfigAndVars.configData.sixtyExpiryTimes
						.size()]);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(LanguageManager.getLanguageStringValue("expiryTime"));
				builder.setIcon(R.drawable.dialog_clock_icon);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						sixtySecondExpiryTime = AppConfigAndVars.configData.sixtyExpiryTimes.get(item);
						optionSpinnertextView.setText(sixtySecondExpiryTime + " " + LanguageManager.getLanguageStringValue("seconds"));
						calculateValuesForAssetSixtySecond();
						tradePagerAdapter.notifyDataSetChanged(); // update income numbers again.
						timePickerDialog.dismiss();
					}
				});
				this.timePickerDialog = builder.create();
				timePickerDialog.show();
			} else {
				if (!this.timePickerDialog.isShowing()) {
					this.timePickerDialog.show();
				}
			}
		}
	}

	/**
	 * After 3000 ms, if the position is still in the local open list, asks the server for it. When
	 * repeatNum is 1, the position is then removed from the sixty-second open list. No further
	 * check is scheduled here, so any other repeatNum only makes the one request.
	 */
	protected void askServerForWinLossStatus(final String positionId, final int repeatNum) {
		final int repeat = repeatNum - 1;
		executionHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				final Position position = DataManager.getOpenPositionByID(positionId);
				if(positionsAPIManager != null && position != null) {
					positionsAPIManager.getSinglePositionData(position.id, new GeneralRestClient.DoneCallback() {
						
						@Override
						public void onDone(final RestResponse result) {
							// Thread.run() is called rather than start(), so this body executes
							// synchronously on the thread that delivers onDone.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									if(result.isValidResponse()) {
										StatusObj statusObj = BaseParser.parseStatus(result.getResponseString());
										if(statusObj.isConnectionSuccessful && statusObj.isOperationStatusOK) {
											ArrayList<Position> pos = PositionsParser.parseSixtyBinaryAllPositions(result.getResponseString());
											if(!pos.isEmpty() && !isFinishing()) {
												runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
													}
												});
												
											}
														
										}
								
									}
									// On the last repeat, removal happens whether or not the
									// response was valid, but only while the activity is not
									// finishing.
									if(repeat == 0) {
										mLogger.printInfo("Remove expired sixty timer");
										if (!isFinishing()) {
											runOnUiThread(new Runnable(){
												
												@Override
												public void run() {
													removeExpierdSixtySecondFromOpenPositionsList(positionId);
												}
											});
										}
									}
								}
							}).run();
							
						}
					});
				}
				
			}

			
		}, SIXTY_SEC_STATUS_CHECK_DELAY);
	}

	/**
	 * The counter is refreshed from the sixty-second list, not from the forex list used elsewhere
	 * on this screen.
	 */
	private void removeExpierdSixtySecondFromOpenPositionsList(String positionId) {
		DataManager.removeOpenPositionByID(positionId);
		updateOpenPositionCounter(DataManager.openPositionsSixtySecList.size());
	}

	/**
	 * Expands the timer container over the screen with a black background at alpha 223 of 255 and
	 * hides the user info slider. The network error notice is hidden when the streamer is
	 * disconnected.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void openExpandedTimerView() {
		if(!StreamerManager.isConnected()) {
			networkErrorNotificator.hideNetworkErrorNotification();
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		expandedViewContainer.setPadding(0, UtilityFunctions.pxFromDp(this, 8), 0, 0);
		ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
		colorDrawable.setAlpha(223);
		// setBackground exists from API 16; older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			expandedViewContainer.setBackground(colorDrawable);
		} else {
			expandedViewContainer.setBackgroundDrawable(colorDrawable);
		}
		expandedViewContainer.setLayoutParams(lp);
		timersExpandedInfoHolder.setVisibility(View.VISIBLE);
		this.userInfoSlider.setVisibility(View.GONE);
	}

	

	@Override
	protected void onStreamerDisconectDo() {
		super.onStreamerDisconectDo();
		
	}

	/**
	 * Each streamed rate string also drives the forex sell, buy and exit-rate fields.
	 */
	@Override
	protected void onStreamDo(String rate) {
		super.onStreamDo(rate);
		updateForexUI(rate);
	}
	
	/**
	 * Put opens a sell position. A valid token is checked first, and an expired one sends the user
	 * to login.
	 */
	@Override
	protected void setLocalPut() {
		super.setLocalPut();
		AccountAPIManager.checkIfTokenExpired(this, new UtilityFunctions.ExecutionCallback() {

			@Override
			public void onExecute(boolean isTokenValid) {
				if (isTokenValid) {
					setForexPosition(true);
				} else {
					exitToLoginScreen();
				}
			}
		});
	}

	/**
	 * Call opens a buy position, with the same token check as setLocalPut.
	 */
	@Override
	protected void setLocalCall() {
		super.setLocalCall();
		AccountAPIManager.checkIfTokenExpired(this, new UtilityFunctions.ExecutionCallback() {

			@Override
			public void onExecute(boolean isTokenValid) {
				if (isTokenValid) {
					setForexPosition(false);
				} else {
					exitToLoginScreen();
				}
			}
		});
	}


	/**
	 * Locks the buttons and shows the confirmation dialog, passing the current take profit and the
	 * stop-loss amount as the investment. If the config's preConfirmationPopUp does not list
	 * "forex", the position opens at once. Otherwise only the click is reported, and the position
	 * opens when the user approves in the dialog.
	 */
	private void setForexPosition(final boolean isPut) {
		lockButtons();
		tradeDialog = new ConfirmationPositionDialog(this, myAsset, String.valueOf(mCurrentTakeProfit), userInvestmentAmount
				.floatValue(), this.optionExpiryTime, isPut, currentRateValue,"forex", new ConfirmationPositionDialog.TradeDialogCallbacks() {

			@Override
			public void onCancelButton(String positionId) {
				// A cancel from the result view shows the processing state until cancelPosition's
				// request returns.
				tradeDialog.showOptionProcessingView();
				cancelPosition(positionId);

			}

			@Override
			public void onApproveButton() {
				tradeDialog.dismiss();

			}

			@Override
			public void onPreConfirmationApproveButton() {
				openButtons(); 
				takePosition(isPut);
			}

			@Override
			public void onPreConfirmationCancelButton() {
				openButtons();
				tradeDialog.dismiss();
			}
		});
		tradeDialog.show();
		if (!AppConfigAndVars.configData.preConfirmationPopUp.contains("forex")) {
			takePosition(isPut);
		}else{
			clickedAssetsRequest(isPut);
		}
	}

	/**
	 * Reports a sell or buy click for the rule's asset, sending its id and the negated id; a toast
	 * confirms it only when global logging is on.
	 */
	private void clickedAssetsRequest(boolean isPut){
		String type;
		if (isPut) {
			type = "put";
		} else {
			type = "call";
		}
		positionsAPIManager.clickedAssetsSixtySecondPosition(String.valueOf(ruleForex.assetId), String.valueOf(ruleForex.assetId * -1), type,
				new GeneralRestClient.DoneCallback() {

					@Override
					public void onDone(RestResponse result) {
						if (result.isValidResponse() && result.getResponseString() != null) {
							StatusObj statusObj = BaseParser.parseStatus(result.getResponseString());
							if (statusObj.isConnectionSuccessful && statusObj.isOperationStatusOK)
								if (mLogger.isGlobalShow) {
									Toast.makeText(ForexTradeActivity.this, "ClickAsset from Forex sent", Toast.LENGTH_LONG).show();
								}
						}
					}
				});
	}

	/**
	 * Opens the position on the server and drives the dialog from the reply. A sell uses the left
	 * (sell) stop-loss and take-profit rates, and a buy uses the right ones. The buttons are
	 * unlocked after any reply.
	 */
	private void takePosition(boolean isPut) {
		tradeDialog.setRegualrPositionInitialView();
		String type;
		if (isPut) {
			sendAnalyticsOpenPositionEvent("Sell");
			type = "put";
			tradeDialog.setTakeNLossForexRate(mStopLossRateLeftText.getText().toString(), mTakeProfitLeftText.getText().toString());

		} else {
			sendAnalyticsOpenPositionEvent("Buy");
			type = "call";
			tradeDialog.setTakeNLossForexRate(mStopLossRateRightText.getText().toString(), mTakeProfitRightText.getText().toString());
		}
		
		
		// Order values are captured before the request, so the parser builds the Position from
		// what was sent.
		final DataHelperClass data = new DataHelperClass(ruleForex,mCurrentContract,String.valueOf(userInvestmentAmount),String.valueOf(mCurrentTakeProfit),tradeDialog.getCurrentRate(),tradeDialog.getTakeProfitRate(),tradeDialog.getStopLossRate());
		positionsAPIManager.openForexPosition(String.valueOf(ruleForex.id), String.valueOf(ruleForex.assetId), mCurrentContract, String.valueOf(this.userInvestmentAmount),String.valueOf(mCurrentTakeProfit), tradeDialog.getCurrentRate(), type, new GeneralRestClient.DoneCallback() {

			@Override
			public void onDone(RestResponse response) {
				if (response.isValidResponse()) {
					if (response.getResponseString() != null) {
						// A failed status yields an error code. "notLoggedIn" returns to login;
						// any other code is shown through its language string.
						if (BaseParser.parseJsonStatus(response.getResponseString())) {
							Position position = PositionsParser.parseOpenPositionNewPlatformResponse(response.getResponseString(),data);
							if (position != null) {
								tradeDialog.setAddedPositionID(position.id);
								boolean isAllowCancel = true;
								// Cancelling is turned off when the config lists forex for the forex
								// product, or when the server marks isAbuseCancel "yes".
								if (AppConfigAndVars.configData.disableCancelInProducts != null
										&& AppConfigAndVars.configData.disableCancelInProducts.contains("forex")
										&& currentGameType == DataManager.PRODUCT_FOREX)
									isAllowCancel = false;
								if (isAllowCancel && position.isAbuseCancel != null && position.isAbuseCancel.equals("yes")) {
									isAllowCancel = false;
								}
								// Mobile app tracking
								AnalyticsManager.sendMATAnalitycsOpenPositionEvent(
										"successfulOpenPosition", //action
										String.valueOf(DataManager.currentCustomer.id),
										DataManager.currentCustomer.FirstName + " " + DataManager.currentCustomer.LastName,
										position.position,
										"forex", //currentGameType
										myAsset.name, //assetName
										position.amount, //Investment Amount
										position.currency); //Currency
								// Only a parsed position updates the dialog rate, the result view
								// and the local open-position list.
								tradeDialog.setPositionSetRate(position.rate, true);
								tradeDialog.showOptionSetResultView(true, null, isAllowCancel);
								updateUserOpenPositions(position);
							} else
								tradeDialog.showOptionSetResultView(false,
										LanguageManager.getLanguageStringValue("errorOperationFailedTryAgain"), false);
						} else {
							String errorCode = BaseParser.parsePlatformJsonErrorMessage(response.getResponseString());

							if (errorCode.equals("notLoggedIn")) {
								if (tradeDialog != null) {
									tradeDialog.dismiss();
								}
								returnToLogin();
							} else {
								tradeDialog.showOptionSetResultView(false, LanguageManager.getLanguageStringValue(errorCode), false);
							}
						}
					} else {
						tradeDialog.showOptionSetResultView(false, LanguageManager
								.getLanguageStringValue("errorOperationFailedTryAgain"), false);
						tradeDialog.dismiss();
					}
				} else {
					// An invalid response closes the dialog and logs the body, with no message to
					// the user.
					tradeDialog.dismiss();
					mLogger.printError(response.getResponseString());
				}
				openButtons();
			}
		});
	}

	/**
	 * Asks the server to cancel the position. On success, the dialog's added position id, not the
	 * parameter, is removed from the local list and the forex counter is refreshed. A null id
	 * shows the cancel error view with no message.
	 */
	@Override
	protected void cancelPosition(String positionId) {
		if (positionId != null) {
			positionsAPIManager.cancelForexPosition(DataManager.currentCustomer.id, positionId, new GeneralRestClient.DoneCallback() {

				@Override
				public void onDone(RestResponse result) {
					boolean isCanceled = false;
					if (result.isValidResponse() && result.getResponseString() != null) {
						if (BaseParser.parseJsonStatus(result.getResponseString())) {
							isCanceled = true;
							DataManager.removeOpenPositionByID(tradeDialog.getAddedPosotionID());
							updateOpenPositionCounter(DataManager.openPositionsForexList.size());
							tradeDialog.dismiss();
						}
					}
					if (!isCanceled) {
						tradeDialog.showCancelationErrorView(LanguageManager.getLanguageStringValue("failedCancelingPosition"));
					}
				}
			});
		} else {
			tradeDialog.showCancelationErrorView(null);
		}
	}

	/**
	 * Stores the new position in the forex open list and refreshes the counter on the UI thread.
	 * run() is called directly, so this executes on the caller's thread.
	 */
	public void updateUserOpenPositions(final Position position) {
		new Thread(new Runnable() {

			@Override
			public void run() {

					DataManager.setForexOpenPositionsToLocalMemory(position);
				
				if (!isFinishing()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateOpenPositionCounter(DataManager.openPositionsForexList.size());
						}
					});
				}
			}

		}).run();
	}
	

	/**
	 * A put or call tap is ignored while the other button is held, so both cannot fire together.
	 */
	@Override
	public void onClick(View btn) {
		if (btn == putButton) {
			if (!callButton.isPressed()) {
				SoundManager.playCallPutSound();
				setGlobalPut();
			}
		} else if (btn == callButton) {
			if (!putButton.isPressed()) {
				SoundManager.playCallPutSound();
				setGlobalCall();
			}
		} else if (btn == optionListPickerBt || btn == rightDateViewLayout) {
			createSixtySecTimePickerDialog();
		}
	}

	/**
	 * Moves one stop-loss step up, stopping at the last step, then recomputes everything that
	 * depends on it.
	 */
	@Override
	protected void plusButtonAction() {
		super.plusButtonAction();
		this.userCurrentAmountRangeIndex++;
		if (this.userCurrentAmountRangeIndex >= ruleForex.stopLossRange.length) {
			this.userCurrentAmountRangeIndex = ruleForex.stopLossRange.length - 1;
		}
		selectStopLossStep(this.userCurrentAmountRangeIndex);
	}

	/**
	 * Moves one stop-loss step down, stopping at 0.
	 */
	@Override
	protected void minusButtonAction() {
		super.minusButtonAction();
		this.userCurrentAmountRangeIndex--;
		if (this.userCurrentAmountRangeIndex < 0) {
			this.userCurrentAmountRangeIndex = 0;
		}
		selectStopLossStep(this.userCurrentAmountRangeIndex);
	}

	/**
	 * Shows the stop-loss step at index and recomputes the take-profit list, the max profit and the
	 * contract from it, as plus, minus and the amount picker do.
	 */
	private void selectStopLossStep(int index) {
		applyStopLossStep(index);
		// Uses the raw step value in place of the one calculateValuesForTakeProfit would derive;
		// the multiplied value is what gets passed on.
		mCurrentStoploss = Integer.valueOf(ruleForex.stopLossRange[index]);
		calculateValuesForTakeProfit(mCurrentStoploss * mForexMultiplier,false);
		// Contract = leverage * raw stop loss * multiplier: leverage "100", step 20 and multiplier
		// 1 give 2000 before formatting.
		mCurrentContract = FormaterManager.moneyFormater.format(Integer.valueOf(mCurrentLeverage) * mCurrentStoploss * mForexMultiplier);
		mContractSizeText.setText(LanguageManager.getLanguageStringValue("contractSize") + " " + mCurrentContract);
	}
	
	/**
	 * The counter on this screen counts forex open positions only.
	 */
	@Override
	protected void loadUserOpenPositions() {
		updateOpenPositionCounter(DataManager.openPositionsForexList.size());
	}

	/**
	 * Not used for ForexTradeActivity.
	 */
	@Override
	protected void onInvestmentAmmountChangeCallback() {}
	
	/**
	 * Inflates the forex sell and buy buttons into the bottom container and binds the rate and
	 * exit-rate text views that setSellBuyRate and takePosition use.
	 */
	@Override
	protected void initiateBottomViewButtons() {
		// inflate Forex buttons
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View buttonsView = inflater.inflate(R.layout.trade_screen_buttons_forex, null, false);
		this.bottomButtonContainer.addView(buttonsView);

		this.putButton = buttonsView.findViewById(R.id.putButton);
		this.putButton.setOnClickListener(this);
		this.callButton = buttonsView.findViewById(R.id.callButton);
		this.callButton.setOnClickListener(this);
		this.ratingView = buttonsView.findViewById(R.id.bigRatingBg);
		this.bigRateView = buttonsView.findViewById(R.id.bigRatingView);
		this.putButtonTitle = buttonsView.findViewById(R.id.putTitleTextView2);
		this.callButtonTitle = buttonsView.findViewById(R.id.callTitleTextView2);
		this.mBuyBigRateText = findViewById(R.id.buy_big_rate);
		this.mSellBigRateText = findViewById(R.id.sell_big_rate);
		this.mTakeProfitLeftText = findViewById(R.id.take_profit_left);
		this.mTakeProfitRightText = findViewById(R.id.take_profit_right);
		this.mStopLossRateRightText = findViewById(R.id.stop_loss_rate_right);
		this.mStopLossRateLeftText = findViewById(R.id.stop_loss_rate_left);
		this.mPipsValueRightText = findViewById(R.id.pips_value_right );
		this.mPipsValueLeftText = findViewById(R.id.pips_value_left);
		this.mTitleTakeProfitLefText = findViewById(R.id.take_profit_title_left);
		this.mTitleStopLossRateLeftText = findViewById(R.id.stop_loss_title_left);
		this.mTitlePipsValueLeftText = findViewById(R.id.pips_value_title_left);
		this.mTitleTakeProfitRightText = findViewById(R.id.take_profit_title_right);
		this.mTitleStopLossRateRightText = findViewById(R.id.stop_loss_title_right);
		this.mTitlePipsValueRightText = findViewById(R.id.pips_value_title_right);

	}
	
	
	/**
	 * Swaps the binary layout for the forex one. It shows the leverage and take-profit controls,
	 * hides the payout and protected block, and wires the take-profit plus and minus buttons.
	 */
	private void initForexComponent() {
		findViewById(R.id.right_forex_TopButtonsContainer).setVisibility(View.VISIBLE);
		findViewById(R.id.right_forex_TopButtonsContainer_header).setVisibility(View.VISIBLE);
		findViewById(R.id.forex_leverage_header).setVisibility(View.VISIBLE);
		findViewById(R.id.space_view).setVisibility(View.VISIBLE);
		findViewById(R.id.rightTopButtonsContainer).setVisibility(View.GONE);
		findViewById(R.id.payout_and_protected_layout).setVisibility(View.GONE);
		this.timeTitleView.setVisibility(View.GONE);
		mLeverageContainer = findViewById(R.id.forex_leverage_layout);
		mContractSizeText = findViewById(R.id.contract_size_title_text);
		takeProfitPlusButton = findViewById(R.id.ForexAmountBtPlus1);
		takeProfitPlusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takeProfitPlusAction();
			}
		});
		takeProfitMinusButton = findViewById(R.id.ForexAmountBtMinus1);
		takeProfitMinusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takeProfitMinusAction();
			}
		});
		takeProfitAmountEditText = findViewById(R.id.takeProfitAmountEditText);
	}
	
	/**
	 * Moves to the next take-profit step, clamped to the last entry of mTakeProfitArray.
	 */
	private void takeProfitPlusAction()
	{
		userCurrentTakeProfitAmountRangeIndex++;
		if ((userCurrentTakeProfitAmountRangeIndex) >= mTakeProfitArray.size()) {
			userCurrentTakeProfitAmountRangeIndex =  mTakeProfitArray.size()-1;
		}
		applyTakeProfitStep(userCurrentTakeProfitAmountRangeIndex);
	}
	
	
	/**
	 * Moves to the previous take-profit step, clamped at 0.
	 */
	private void takeProfitMinusAction()
	{
		userCurrentTakeProfitAmountRangeIndex--;
		if (userCurrentTakeProfitAmountRangeIndex  < 0) {
			userCurrentTakeProfitAmountRangeIndex = 0;
		}
		applyTakeProfitStep(userCurrentTakeProfitAmountRangeIndex);
	}
	
	/**
	 * Rebuilds one equal-width label per available leverage, shown as "1:" plus the value, with a
	 * separator after every label but the last. The label matching the default is highlighted; a
	 * default containing "null" selects the last leverage instead. Each tag holds the label's
	 * index, so a tap can find its leverage. The contract size is then computed from the current
	 * stop-loss step.
	 */
	private void prepareLeverageRule()
	{
		// Labels from the previous page's rule are removed first.
		if (mLeverageContainer.getChildCount()>0){
			mLeverageContainer.removeAllViews();
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight=1;
		for (int i=0;i<ruleForex.availableLeverages.length;i++)
		{
			TextView leverageLabel = new TextView(this);
			leverageLabel.setText("1:" + ruleForex.availableLeverages[i]);
			leverageLabel.setTag(i);
			leverageLabel.setLayoutParams(lp);
			leverageLabel.setTextColor(Color.BLACK);
			leverageLabel.setTypeface(null, Typeface.BOLD);
			leverageLabel.setGravity(Gravity.CENTER);
			if (ruleForex.availableLeverages[i].equals(String.valueOf(ruleForex.defaultLeverage))) {
				paintLeverage(leverageLabel);
			}
			if (i!= ruleForex.availableLeverages.length-1) {
				leverageLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.leverage_separator_icon, 0);
			}
			leverageLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					paintLeverage(v);
					prepareCurrentTextViewLeverages(v);
				}
			});
			mLeverageContainer.addView(leverageLabel);
		}
		// Example: leverages {"50","100","200"} with no default select "200".
		if (ruleForex.defaultLeverage.contains("null")) {
			paintLeverage(mLeverageContainer.getChildAt(ruleForex.availableLeverages.length - 1));
			this.mCurrentLeverage = ruleForex.availableLeverages[ruleForex.availableLeverages.length - 1];
		}else{
			this.mCurrentLeverage = ruleForex.defaultLeverage;
		}
		//contract = leverage * stop loss * multiplier
		mCurrentContract = FormaterManager.moneyFormater.format(Integer.valueOf(mCurrentLeverage)
				* Integer.valueOf(ruleForex.stopLossRange[userCurrentAmountRangeIndex]) * mForexMultiplier);
		mContractSizeText.setText(LanguageManager.getLanguageStringValue("contractSize") + " " + mCurrentContract);
	}
	
	/**
	 * Highlights a leverage label; prepareCurrentTextViewLeverages resets the others.
	 */
	private void paintLeverage(View v){
		v.setBackgroundResource(R.drawable.black_button_bg);
		((TextView)v).setTextColor(Color.WHITE);
	}
	
	/**
	 * Unhighlights every label except the tapped one and sets the leverage and contract from the
	 * tapped label's tag index. The same values are set once for each other label. With a single
	 * label, the loop body never runs.
	 */
	private void prepareCurrentTextViewLeverages(View view){
		for (int i=0;i<mLeverageContainer.getChildCount();i++)
		{
			if (((Integer)view.getTag()) != i) {
				mLeverageContainer.getChildAt(i).setBackgroundColor(0);
				((TextView) mLeverageContainer.getChildAt(i)).setTextColor(Color.BLACK);
				this.mCurrentLeverage = ruleForex.availableLeverages[((Integer) view.getTag())];
				mCurrentContract = FormaterManager.moneyFormater.format(mForexMultiplier
								* Integer.valueOf(mCurrentLeverage)
								* Integer.valueOf(ruleForex.stopLossRange[userCurrentAmountRangeIndex]));
				mContractSizeText.setText(LanguageManager.getLanguageStringValue("contractSize") + " " + mCurrentContract);

			}

		}
		
		
	}



	/**
	 * Null and the text "null" are ignored; any other rate must parse as a float.
	 */
	private void updateForexUI(String rate) {
		
		if ((rate != null) && (!rate.equals("null"))) {
			setSellBuyRate(Float.valueOf(rate));
		}
	}
	
	/**
	 * Sell and buy are the streamed price minus and plus half the spread: price 1.1000 with spread
	 * "0.0002" gives 1.0999 and 1.1001. The exit rates and pip value are then derived from these
	 * two.
	 */
	private void setSellBuyRate(float pricingRate)
	{
		float sellRate = pricingRate - Float.valueOf(ruleForex.spread)/ 2;
		setTailDigits(mSellBigRateText, sellRate);
		float buyRate = pricingRate + (Float.valueOf(ruleForex.spread)/2);
		setTailDigits(mBuyBigRateText, buyRate);
		setTakeProfitRate(sellRate, buyRate);
		setStopLossRate(sellRate, buyRate);
		setPipsValueRate(sellRate, buyRate);

		
		// Stored last, so applyTakeProfitStep can redraw the exit rates with this rate after the
		// user changes the take profit.
		priceRate = pricingRate;
	}
	
	/**
	 * Take-profit exit rates move the price away from entry by the take profit's share of the
	 * contract, plus half the spread. With take profit 30, contract 2000, buy 1.1001 and spread
	 * 0.0002: (1 + 0.015) * 1.1001 + 0.0001 = 1.1167015. The sell rate moves down by the same
	 * share, minus half the spread. Once tradeDialog exists, it gets the new rates too.
	 */
	private void setTakeProfitRate(float sellRate, float buyRate)
	{
		float takeProfitBuy = (1+(mCurrentTakeProfit/Float.valueOf(mCurrentContract)))* buyRate+ (Float.valueOf(ruleForex.spread)/2);
		mTakeProfitRightText.setText(setTailDigitsWithoutSize(takeProfitBuy));
		float takeProfitSell = (1-(mCurrentTakeProfit/Float.valueOf(mCurrentContract)))* sellRate - (Float.valueOf(ruleForex.spread)/2);
		mTakeProfitLeftText.setText(setTailDigitsWithoutSize(takeProfitSell));
		if(tradeDialog!=null){
			tradeDialog.updateConfirmDialogTakeProfitRate(setTailDigitsWithoutSize(takeProfitSell),setTailDigitsWithoutSize(takeProfitBuy),sellRate,buyRate);
		}
		
		
		
		
	}
	
	/**
	 * Stop-loss exit rates use the raw mCurrentStoploss over the contract and move against the
	 * position. Stop loss 20, contract 2000, buy 1.1001 and spread 0.0002 give 0.99 * 1.1001 +
	 * 0.0001 = 1.089199.
	 */
	private void setStopLossRate(float sellRate, float buyRate)
	{
		float buyStopLoss = (1-(mCurrentStoploss/Float.valueOf(mCurrentContract)))* buyRate+ (Float.valueOf(ruleForex.spread)/2);
		mStopLossRateRightText.setText(setTailDigitsWithoutSize(buyStopLoss));
		float sellStopLoss= (1 +(mCurrentStoploss/Float.valueOf(mCurrentContract)))* sellRate- (Float.valueOf(ruleForex.spread)/2);
		mStopLossRateLeftText.setText(setTailDigitsWithoutSize(sellStopLoss));
		if(tradeDialog!=null){
			tradeDialog.updateConfirmDialogStopLossRate(setTailDigitsWithoutSize(sellStopLoss),setTailDigitsWithoutSize(buyStopLoss));
		}
	}
	
	private void setPipsValueRate(float sellRate, float buyRate)
	{
		// Pip value = contract * 10^-pipTailDigits / sell rate: contract 2000, pipTailDigits 4 and
		// sell 1.0999 give about 0.1818. The same value shows on both sides.
		float pipValue = (float)(Float.valueOf(mCurrentContract) *(1/(Math.pow(10, myAsset.pipTailDigits))))/sellRate;
		String valueToSet = FormaterManager.moneyFormater.format(pipValue);
		mPipsValueRightText.setText(mCurrentCustomerSign+valueToSet);
		mPipsValueLeftText.setText(mCurrentCustomerSign+valueToSet);
		
		
	}
	
	/**
	 * Formats the rate and enlarges its last characters by 1.5: three when tailDigits is 3 or
	 * more, tailDigits when it is 1 or 2, and otherwise one. A rate of 0 or a missing big rate
	 * view leaves the text unchanged.
	 */
	private void setTailDigits(TextView currentText, float rate){
		if(rate!=0 && bigRateView != null){
			String newRate = bigLableViewFormater.format(rate);
			SpannableString text = new SpannableString(newRate);
			if(Integer.valueOf(ruleForex.tailDigits) >= 3) {
				text.setSpan(new RelativeSizeSpan(1.5f), text.length() - 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if(Integer.valueOf(ruleForex.tailDigits) > 0) { 	
				text.setSpan(new RelativeSizeSpan(1.5f), text.length() - Integer.valueOf(ruleForex.tailDigits), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				text.setSpan(new RelativeSizeSpan(1.5f), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			currentText.setText(text);
		}
	}
	
	/**
	 * Formats like setTailDigits, but the result is a plain String, which holds no spans, so only
	 * the formatted characters are returned.
	 */
	private String setTailDigitsWithoutSize(float rate){
		String newRate = bigLableViewFormater.format(rate);
		SpannableString text = new SpannableString(newRate);
		if(Integer.valueOf(ruleForex.tailDigits) >= 3) {
		text.setSpan(new RelativeSizeSpan(1.5f), text.length() - 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}else if(Integer.valueOf(ruleForex.tailDigits) > 0) { 	
		text.setSpan(new RelativeSizeSpan(1.5f), text.length() - Integer.valueOf(ruleForex.tailDigits), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	} else {
		text.setSpan(new RelativeSizeSpan(1.5f), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return String.valueOf(text);
	}
	
	/**
	 * Pager adapter whose values are the asset ids. Each fragment is created with the max profit
	 * current at creation time; later changes reach only the visible page, through
	 * updatePayoutAdapter.
	 */
	class TradeViewPagerAdapter extends MyFragmentStatePagerAdapter {

		public TradeViewPagerAdapter(FragmentManager fm, ArrayList<Integer> values) {
			super(fm, values);
		}

		public int getAssetIDByPos(int position) {
			return values.get(position);
		}

		

		@Override
		public Fragment createFragment(int position) {
			return ForexOptionFragment.newInstance(values.get(position),mCurrentMaxProfit);
		}

	}
	
	/**
	 * Snapshot of an order's parameters, handed to PositionsParser when it builds the opened
	 * Position.
	 */
	public class DataHelperClass
	{
		private RuleForex ruleForex;
		private String ruleForexId, contract, investment, takeProfit, rate, stopLossRate,takeprofitRate;
		/**
		 * Refers to the activity's mTakeProfitArray itself, so later rebuilds of that list show
		 * through.
		 */
		private ArrayList takeprofitArray;
		private String currency;
		public String getCurrency() {
			return currency;
		}
		public DataHelperClass(RuleForex ruleForex,String contract,String investment,String takeProfit,String rate,String takProfitRate,String stopLossRate)
		{
			this.ruleForex=ruleForex;
			this.ruleForexId = ruleForex.id;
			this.contract = contract;
			this.investment = investment;
			this.takeProfit = takeProfit;
			this.rate = rate;
			this.takeprofitArray = mTakeProfitArray;
			this.takeprofitRate = takProfitRate;
			this.stopLossRate = stopLossRate;
			// The currency is read at construction, when the order is sent.
			currency = DataManager.getCustomerCurrency();

		}
		public String getRuleForexId() {
			return ruleForexId;
		}
		public String getContract() {
			return contract;
		}
		public String getInvestment() {
			return investment;
		}
		public String getTakeProfit() {
			return takeProfit;
		}
		public String getRate() {
			return rate;
		}
		public String getStopLossRate() {
			return stopLossRate;
		}
		public String getTakeProfitRate(){
			return takeprofitRate;
		}
		public RuleForex getRuleForex() {
			return ruleForex;
		}
	}

}
