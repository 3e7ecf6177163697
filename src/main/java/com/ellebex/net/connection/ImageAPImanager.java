package com.ellebex.net.connection;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ellebex.net.config.AppConfigAndVars;

/**
 * Loads server images into views: the sign-up captcha (bound on the server to this app's session
 * cookie) and the asset images.
 */
public class ImageAPImanager {

	public interface CaptchaLoadedCallback {
		void onLoad();
	}

	/**
	 * onLoad is called once the request is done, also when no image came.
	 */
	public static void loadCaptchaImage(final ImageView imageView, final CaptchaLoadedCallback callback) {
		GeneralRestClient.makeGetRequest(GeneralRestClient.siteUrl(AppConfigAndVars.configData.captchaImage), new GeneralRestClient.DoneCallback() {

			@Override
			public void onDone(RestResponse result) {
				Bitmap bitmap = decode(result);
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
				callback.onLoad();
			}
		});
	}

	public static void loadAssetImage(final Resources resources, final ImageView imageView, int imageId) {
		GeneralRestClient.makeGetRequest(AppConfigAndVars.configData.site_http_protocol + "://" + AppConfigAndVars.configData.imagesHost + "/"
				+ String.format(AppConfigAndVars.configData.assetsImages, imageId), new GeneralRestClient.DoneCallback() {

			@Override
			public void onDone(RestResponse result) {
				Bitmap bitmap = decode(result);
				if (bitmap != null)
					imageView.setImageDrawable(new BitmapDrawable(resources, bitmap));
			}
		});
	}

	private static Bitmap decode(RestResponse result) {
		if (!result.isValidResponse() || result.getResponseBytes() == null)
			return null;
		return BitmapFactory.decodeByteArray(result.getResponseBytes(), 0, result.getResponseBytes().length);
	}
}
