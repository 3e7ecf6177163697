/*
 * Specialises the binary option trade screen for pairs trading: after the base onCreate builds the
 * shared screen, it retitles it, shows a container with two asset images and installs a
 * pairs-specific bottom button layout. The images come from the current asset's put and call
 * fields and are reloaded when the base class reports a page swipe. Open positions are counted
 * from the pairs position list, and button text setup is overridden to do nothing.
 */
package com.ellebex.net;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellebex.net.connection.ImageAPImanager;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.AnalyticsManager;
import com.ellebex.net.utils.mLogger;

public class PairsOptionTradeActivity extends BinaryOptionTradeActivity {
	private RelativeLayout pairsPicViewContainer;
	private ImageView leftPairsImageView, rightPairsImageView;
	
	
	@Override
	public void onStart()
	{
		super.onStart();

		// START ANALYTICS TRACKER !!!!
		AnalyticsManager.googleAnalyticsStart(this,this);

		// Flurry connection
		AnalyticsManager.flurryAnalyticsStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// STOP ANALYTICS TRACKER !!!!
		AnalyticsManager.googleAnalyticsStop(this,this);

		// Flurry connection
		AnalyticsManager.flurryAnalyticsStop(this);

		mLogger.printInfo("@@@@@@@@@@@@@@@   ON STOP MAIN ACITIVTY    @@@@@@@@@@@@@@@@");

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
		
		// This must follow super.onCreate, which sets actionTitle, assetInfoBanner and myAsset
		// used below.
		actionTitle.setText(LanguageManager.getLanguageStringValue("pairs"));
		
		// Find the pairs container
		pairsPicViewContainer = findViewById(R.id.pairsPicViewContainer);
		pairsPicViewContainer.setVisibility(View.VISIBLE);
		
		// The label view is inflated before loading because loadPairsImages writes into its two
		// image views.
		initiatePairsImageLabelView();
		loadPairsImages();
		
		assetInfoBanner.setBackgroundResource(R.drawable.asset_info_pairs_label_bg);
	}
	
	@Override
	protected void initiateBottomViewButtons(){
		// Find the button from the layout
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		// Inflated without a parent and then added to the container; put and call clicks go to
		// this activity's onClick.
		View buttonsView = inflater.inflate(R.layout.trade_screen_buttons_pairs, null, false);
		
		bottomButtonContainer.addView(buttonsView); 
		
		putButton = buttonsView.findViewById(R.id.putButton);		
		putButton.setOnClickListener(this);
		
		callButton = buttonsView.findViewById(R.id.callButton);
		callButton.setOnClickListener(this);
		
		ratingView = buttonsView.findViewById(R.id.bigRatingBg);
		bigRateView = buttonsView.findViewById(R.id.bigRatingView);		
		
	}	
	
	@Override
	protected void updateLocalGameOpenPisitionCounter(){
		// The counter shows the size of the pairs open-position list.
		updateOpenPositionCounter(DataManager.openPositionsPairsList.size());
	}	
	
	@Override
	protected void setTextToButtons(){

	}
	
	private void initiatePairsImageLabelView(){
		 LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		 View pairsImagesLabelView = inflater.inflate(R.layout.trade_screen_pairs_images_label, null, false);
		 // The label view spans the container's width and takes only the height it needs.
		 RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 pairsPicViewContainer.addView(pairsImagesLabelView,params); 
		 
		 leftPairsImageView = pairsImagesLabelView.findViewById(R.id.leftPairsImageView);
		 rightPairsImageView = pairsImagesLabelView.findViewById(R.id.rightPairsImageView);
		
	}
	
	public void loadPairsImages(){
		// The left image shows the asset's put side and the right image its call side.
		ImageAPImanager.loadAssetImage(getResources(), leftPairsImageView,  myAsset.pairsPut);
		ImageAPImanager.loadAssetImage(getResources(), rightPairsImageView, myAsset.pairsCall);
	}
	
	@Override
	protected void onPageSelectionSwaped(){
		// For pairs we need to load the images by the current asset index. 
		loadPairsImages();
	}
}
