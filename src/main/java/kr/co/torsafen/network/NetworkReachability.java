/*
 * Static helpers that classify the active network connection and register receivers for
 * connectivity-change broadcasts. getCurrentNetwork reports Wi-Fi when the active network's type
 * name matches the Wi-Fi network's type name, any other active network as 3G, and no active
 * network as none. isInternetConnect is built on that result.
 */
package kr.co.torsafen.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReachability {
	public enum networkStatus {
		NETWORK_UNKOWN, NETWORK_WIFI, NETWORK_3G, NETWORK_NONE,
	};

	/**
	 * Action string of the system connectivity broadcast.
	 */
	static public final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	static public boolean addConnectivityChangeReciever(Context c,
			BroadcastReceiver br) {
		// Always returns true; any exception thrown by the context propagates to the caller.
		c.registerReceiver(br, new IntentFilter(CONNECTIVITY_CHANGE));

		return true;
	}

	static public boolean removeConnectivityChangeReciever(Context c,
			BroadcastReceiver br) {
		c.unregisterReceiver(br);

		return true;
	}

	static public networkStatus getCurrentNetwork(Context applicationContext) {
		networkStatus status = networkStatus.NETWORK_NONE;

		ConnectivityManager cm = (ConnectivityManager) applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (activeNetwork != null) {
			NetworkInfo wifi = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Any active network that is not Wi-Fi, such as mobile or ethernet, is counted as 3G.
			if (wifi != null
					&& wifi.getTypeName().equals(activeNetwork.getTypeName()))
				status = networkStatus.NETWORK_WIFI;
			else
				status = networkStatus.NETWORK_3G;
		} else {
			status = networkStatus.NETWORK_NONE;
		}

		return status;
	}

	static public boolean isInternetConnect(Context applicationContext) {
		networkStatus staus = getCurrentNetwork(applicationContext);
		// getCurrentNetwork never produces NETWORK_UNKOWN, so this is true exactly when some
		// network is active.
		if (staus != networkStatus.NETWORK_NONE
				&& staus != networkStatus.NETWORK_UNKOWN)
			return true;
		else
			return false;
	}
}
