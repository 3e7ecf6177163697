/*
 * Holds AssetGraphData objects in an in-memory LRU cache keyed by string, sized from the device
 * memory class at construction; an add never replaces an entry already stored under its key.
 */
package com.ellebex.net.graph;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.LruCache;

public class GraphDataCacheManager {

	private LruCache<String, AssetGraphData> mGraphMemoryCache;
	
	public GraphDataCacheManager(Context ctx){
		initLruGraphDataCache(ctx);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void initLruGraphDataCache(Context ctx){
		
		final int memClass = ((ActivityManager) ctx.getSystemService(
				Context.ACTIVITY_SERVICE)).getMemoryClass();

		// Use 1/6th of the available memory for this memory cache.
		final int cacheSize = 1024 * 1024 * memClass / 6;
		mGraphMemoryCache = new LruCache<String, AssetGraphData>(cacheSize);		
	}	
	
	public void addGraphDataToMemoryCache(String key, AssetGraphData assetGraphData){
		// The lookup also marks an existing key as recently used, and that entry stays in place.
		if ( null == getGraphDataFromMemoryCache(key)){
			mGraphMemoryCache.put(key, assetGraphData);
		}	 
	}

	public AssetGraphData getGraphDataFromMemoryCache(String key){
		return mGraphMemoryCache.get(key);
	}
}
