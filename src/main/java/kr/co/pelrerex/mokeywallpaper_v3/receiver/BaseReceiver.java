/*
 * Logs each broadcast it receives and does nothing else; onReceive logs without using the public
 * TAG field.
 */
package kr.co.pelrerex.mokeywallpaper_v3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.torsafen.tool.LL;

public class BaseReceiver extends BroadcastReceiver{

	public String TAG ="BaseReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		LL.i("onReceive : " +intent);

	}

}
