// Stand-in for GCM's GCMBaseIntentService: an IntentService that hands c2dm RECEIVE/REGISTRATION intents to the callbacks; registers nothing.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * RECEIVE goes to onMessage. REGISTRATION goes, by its extras, to onRegistered (registration_id),
 * onUnregistered (unregistered; its value is passed on) or onError (error).
 */
public abstract class GCMBaseIntentService extends IntentService {
    public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
            String error = intent.getStringExtra(EXTRA_ERROR);
            if (registrationId != null) {
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                // The library passes the registration id it clears from storage; this stub passes
                // the extra's value.
                onUnregistered(context, unregistered);
            } else if (error != null) {
                // The library retries SERVICE_NOT_AVAILABLE with backoff instead of calling
                // onError.
                onError(context, error);
            }
        } else if (INTENT_FROM_GCM_MESSAGE.equals(action)) {
            // Deleted-messages notices also reach onMessage, not onDeletedMessages.
            onMessage(context, intent);
        }
    }
}
