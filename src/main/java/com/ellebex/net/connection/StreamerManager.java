package com.ellebex.net.connection;

import android.content.Context;
import android.net.Uri;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.utils.UtilityFunctions;
import com.ellebex.net.utils.mLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The live rates: a socket to the streamer (the host of streamerUrl, on the first port of the
 * valid ports list that answers). The streamer writes one line per rate, "assetId;rate".
 * Rates of the subscribed assets reach the listener on the main thread; a lost or failed
 * connection is reported to it once.
 */
public class StreamerManager {

	public interface StreamListener {
		void onRate(int assetId, String rate);

		void onDisconnect();
	}

	private static final int CONNECT_TIMEOUT_MILLIS = 5000;

	private static String streamerHost;
	private static ArrayList<Integer> validPorts = new ArrayList<Integer>();
	private static final Set<Integer> subscribedAssets = Collections.synchronizedSet(new HashSet<Integer>());
	private static StreamListener streamListener;
	private static Socket socket;
	/** Each connect starts a new generation; a reader of an older one delivers nothing more. */
	private static volatile int generation;
	private static boolean isRunning;
	private static volatile boolean connected;

	/**
	 * A forced port is the only one tried; otherwise the main port, then the alternative ones.
	 */
	public static void prepareValidPortsList(String streamerUrl, Context context) {
		streamerHost = streamerUrl == null ? null : Uri.parse(streamerUrl).getHost();
		validPorts = new ArrayList<Integer>();
		if (AppConfigAndVars.configData.forcedStreamer_Port != null) {
			validPorts.add(Integer.valueOf(AppConfigAndVars.configData.forcedStreamer_Port.trim()));
			return;
		}
		if (AppConfigAndVars.configData.mainPort != null) {
			validPorts.add(Integer.valueOf(AppConfigAndVars.configData.mainPort.trim()));
		}
		if (AppConfigAndVars.configData.alternativePorts != null) {
			for (String port : AppConfigAndVars.configData.alternativePorts) {
				validPorts.add(Integer.valueOf(port.trim()));
			}
		}
	}

	public static boolean isConnected() {
		return connected;
	}

	public static void subscribe(int assetId) {
		subscribedAssets.add(assetId);
	}

	public static void unsubscribe(int assetId) {
		subscribedAssets.remove(assetId);
	}

	/**
	 * Connects unless a connection is already up or being made; rates then go to this listener.
	 */
	public static synchronized void connect(StreamListener listener) {
		streamListener = listener;
		if (isRunning || streamerHost == null) {
			return;
		}
		isRunning = true;
		final int myGeneration = ++generation;
		new Thread(new Runnable() {
			@Override
			public void run() {
				stream(myGeneration);
			}
		}).start();
	}

	/**
	 * Closes the connection and drops the listener and the subscriptions, without a disconnect
	 * report.
	 */
	public static synchronized void disconnect() {
		generation++;
		isRunning = false;
		connected = false;
		streamListener = null;
		subscribedAssets.clear();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				mLogger.printError("streamer close: " + e);
			}
			socket = null;
		}
	}

	private static void stream(final int myGeneration) {
		for (Integer port : new ArrayList<Integer>(validPorts)) {
			Socket attempt = new Socket();
			synchronized (StreamerManager.class) {
				if (myGeneration != generation) {
					return;
				}
				socket = attempt;
			}
			try {
				attempt.connect(new InetSocketAddress(streamerHost, port), CONNECT_TIMEOUT_MILLIS);
				connected = true;
				BufferedReader reader = new BufferedReader(new InputStreamReader(attempt.getInputStream(), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					deliver(myGeneration, line.split(";"));
				}
			} catch (IOException e) {
				mLogger.printWarning("streamer port " + port + ": " + e);
			}
			if (connected) {
				break;
			}
		}
		synchronized (StreamerManager.class) {
			if (myGeneration != generation) {
				return;
			}
			isRunning = false;
			connected = false;
			socket = null;
		}
		new UtilityFunctions.GeneralHandler().post(new Runnable() {
			@Override
			public void run() {
				if (myGeneration == generation && streamListener != null) {
					streamListener.onDisconnect();
				}
			}
		});
	}

	private static void deliver(final int myGeneration, final String[] fields) {
		final int assetId = Integer.valueOf(fields[0]);
		if (!subscribedAssets.contains(assetId)) {
			return;
		}
		new UtilityFunctions.GeneralHandler().post(new Runnable() {
			@Override
			public void run() {
				if (myGeneration == generation && streamListener != null && subscribedAssets.contains(assetId)) {
					streamListener.onRate(assetId, fields[1]);
				}
			}
		});
	}
}
