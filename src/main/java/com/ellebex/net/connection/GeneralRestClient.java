/*
 * Opens one HttpURLConnection per attempt, posting a form when pairs are given and sending a GET
 * otherwise, and wraps the code and body in a RestResponse. execute runs the attempts on a new
 * thread and posts the result through UtilityFunctions.GeneralHandler. apiUrl and siteUrl read
 * AppConfigAndVars.configData, which must be loaded before any request.
 */
package com.ellebex.net.connection;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.utils.UtilityFunctions;
import com.ellebex.net.utils.mLogger;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Runs each request on a worker thread and delivers the reply on the main thread. Cookies (the
 * site's session) are kept for the process.
 */
public class GeneralRestClient {

	public interface DoneCallback {
		void onDone(RestResponse r);
	}

	private static final int CONNECT_TIMEOUT_MILLIS = 10000;
	private static final int READ_TIMEOUT_MILLIS = 20000;

	public static String apiUrl(String path) {
		return AppConfigAndVars.configData.api_http_protocol + "://" + AppConfigAndVars.configData.api_host + "/"
				+ AppConfigAndVars.configData.api_path + "/" + path;
	}

	public static String siteUrl(String path) {
		return AppConfigAndVars.configData.site_http_protocol + "://" + AppConfigAndVars.configData.site_host + "/" + path;
	}

	public static void makeGetRequest(String url, DoneCallback callback) {
		execute(url, 1, null, callback);
	}

	/**
	 * Posts the pairs form-encoded. A request that can't reach the server is tried up to retries
	 * times; a reply of any status is delivered as it is.
	 */
	public static void makePostRequest(String url, int retries, List<NameValuePair> params, DoneCallback callback) {
		execute(url, retries, params, callback);
	}

	private static void execute(final String url, final int retries, final List<NameValuePair> params,
			final DoneCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RestResponse response = new RestResponse(null, null);
				// The loop stops at the first reply that has a code, of any status, or after
				// retries attempts. For example, retries 3 with two failed connections and then a
				// 500 gives three attempts and delivers the 500. A retries of 0 or less makes no
				// request and delivers a null-code response.
				for (int i = 0; i < retries && response.getResponseCode() == null; i++) {
					response = request(url, params);
				}
				final RestResponse result = response;
				// The callback runs on the handler's thread rather than on this worker, so it may
				// touch views.
				new UtilityFunctions.GeneralHandler().post(new Runnable() {
					@Override
					public void run() {
						callback.onDone(result);
					}
				});
			}
		}).start();
	}

	private static RestResponse request(String url, List<NameValuePair> params) {
		// The handler is installed once per process. HttpURLConnection consults the default
		// handler, so cookies the site sets are sent on later requests.
		if (CookieHandler.getDefault() == null)
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
			connection.setReadTimeout(READ_TIMEOUT_MILLIS);
			if (params != null) {
				StringBuilder form = new StringBuilder();
				for (NameValuePair pair : params) {
					if (form.length() > 0)
						form.append('&');
					// URLEncoder uses form encoding, so the value "a b@c" is sent as "a+b%40c". A
					// null value is sent empty, as in "campaign=".
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			// For codes of 400 and above the body is in the error stream, which may be null; the
			// response then keeps the code with a null body.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			return new RestResponse(code, in == null ? null : readAll(in));
		} catch (IOException e) {
			mLogger.printError("request failed: " + url + " " + e);
			// Any I/O failure, timeouts included, becomes a null-code response, which is what
			// makes execute try again.
			return new RestResponse(null, null);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int read;
		while ((read = in.read(chunk)) != -1)
			buffer.write(chunk, 0, read);
		in.close();
		return buffer.toByteArray();
	}
}
