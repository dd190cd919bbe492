// Stand-in for GCM's GCMBroadcastReceiver: hands the c2dm RECEIVE/REGISTRATION broadcast to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * As the library does, the intent goes on unchanged to the service named by
 * getGCMIntentServiceClassName (by default the package name + ".GCMIntentService"); no wake lock is held.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(intent);
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
