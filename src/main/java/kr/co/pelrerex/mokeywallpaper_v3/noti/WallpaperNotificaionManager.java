/*
 * Builds and posts a push notification from a NotificaionData, picking its form by notiType. "B"
 * and "E" give a plain text notification, while "I" adds an expanded RemoteViews layout whose
 * image is fetched with Universal Image Loader before the notification is built. For "I", the load
 * is posted to the main looper, and the calling thread polls the shared volatile flag until a
 * loading callback sets it. Every notification takes its channel id from createChannel and is
 * posted with id 0. A non-empty memberIdx limits posting to the matching logged-in member.
 */
package kr.co.pelrerex.mokeywallpaper_v3.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;

/**
 * 푸시 노티피케이션을 제어하는 모듈
 * 
 */
public class WallpaperNotificaionManager {

	/**
	 * Set by the image-loading callbacks on the main thread and polled by the thread inside
	 * showNoti. It is volatile so the poll sees that write. It is reset to false after each wait
	 * so the next "I" notification waits again.
	 */
	volatile boolean flag = false;
	NotificationManager manager;

	public static final int DEFAULT_NOTIFICAION = 4882;

	String notiImgUrl;
	String notiImgUrlEx;

	/** Push and promotion notifications share one channel; from API 26 a notification needs one to show. */
	public static final String CHANNEL_ID = "wallpaper_push";

	/**
	 * On API 26 and above, registers the shared channel, and it returns the channel id at every
	 * API level, so builders can pass the result straight in. Below API 26 no channel is created.
	 * It is called once for each notification built, registering the same id each time.
	 */
	public static String createChannel(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		return CHANNEL_ID;
	}

	public void showNoti(Context context, NotificaionData data,
			PendingIntent intent) {

		// Stays this bare Notification when notiType is none of "B", "I" or "E". It is still
		// posted at the end.
		Notification noti = new Notification();

		final Handler handler = new Handler(Looper.getMainLooper());
		final ImageLoader imageLoader = ImageLoader.getInstance();
		// main_icon is shown while loading, for an empty URI and on failure. Loaded images are
		// cached in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.main_icon)
				.showImageForEmptyUri(R.drawable.main_icon)
				.showImageOnFail(R.drawable.main_icon).cacheInMemory(true)
				.cacheOnDisc(true).build();

		manager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);

		if (Utility.isEqual(data.notiType, "B")) {

			noti = new NotificationCompat.Builder(context, createChannel(context))
					.setTicker(data.notiTitle).setContentTitle(data.title)
					.setContentText(data.contents)
					.setSmallIcon(R.drawable.notification_icon)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.main_icon)).setDefaults(Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND)
					.setAutoCancel(true).setContentIntent(intent).build();

		} else if (Utility.isEqual(data.notiType, "I")) {

			// The expanded layout for type "I". Its imvTemp view receives the loaded bitmap before
			// the notification is built.
			final RemoteViews rvI = new RemoteViews(context.getPackageName(),
					R.layout.noti_i_form);

			// The image the push carries is loaded into the expanded view.
			notiImgUrlEx = data.notiImgUrlEx;

			// The load is started on the main looper. Completion, failure and cancellation all set
			// flag, so the wait below ends on any outcome, with or without an image.
			handler.post(new Runnable() {

				@Override
				public void run() {

					imageLoader.loadImage(notiImgUrlEx,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									flag = true;
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									rvI.setImageViewBitmap(R.id.imvTemp, loadedImage);
									flag = true;
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									flag = true;
								}
							});
				}
			});

			// wait until the image loading has finished
			while (flag == false) {
				// Polls every 100 ms. An interrupt is printed and the loop keeps waiting.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Cleared so the next call waits for its own image.
			flag = false;

			noti = new NotificationCompat.Builder(context, createChannel(context))
					.setTicker(data.notiTitle)
					.setContentTitle(data.title)
					.setContentText(data.contents)
					.setSmallIcon(R.drawable.notification_icon)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.main_icon))
					.setDefaults(Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND).setAutoCancel(true)
					.setContentIntent(intent).build();

			// Assigned on the built Notification, so the expanded view is the layout holding the
			// loaded image.
			noti.bigContentView = rvI;

		} else if (Utility.isEqual(data.notiType, "E")) {

			noti = new NotificationCompat.Builder(context, createChannel(context))
					.setTicker(data.notiTitle).setContentTitle(data.title)
					.setContentText(data.contents)
					.setSmallIcon(R.drawable.notification_icon)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.main_icon)).setDefaults(Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND)
					.setAutoCancel(true).setContentIntent(intent).build();

		}

		// With a memberIdx, the notification is posted only when it matches
		// LoginManager.getMemberIdx under Utility.isEqual. A null or empty memberIdx posts it
		// unconditionally. Posting with id 0 means each new notification replaces the previous
		// one.
		if (data.memberIdx != null && data.memberIdx.length() > 0) {
			if (Utility.isEqual(data.memberIdx,
					LoginManager.getMemberIdx(context)))
				manager.notify(0, noti);
		} else {
			manager.notify(0, noti);
		}
	}

}
