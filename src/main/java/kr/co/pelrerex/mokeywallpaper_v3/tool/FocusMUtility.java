package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kr.co.dalnetor.focusmpartnerlib.FocusMPartner;
import kr.co.dalnetor.focusmpartnerlib.FocusMPartnerReportComm;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.valtarex.android.common.DeviceAdid;
import kr.valtarex.android.common.DeviceInfo;

/**
 * Reports FocusM "MobileFace" native ads shown in the lists: freeShow when a cell is bound,
 * freeGoto when it is clicked. Both go through the FocusM partner library's report calls, in the
 * same form as its start/end ad dialogs.
 */
public class FocusMUtility {

	/**
	 * ad_type sent with the reports and stored with the click (the partner library's default
	 * click type; the start and end ad dialogs use 4 and 5).
	 */
	private static final int AD_TYPE_NATIVE = 1;

	/**
	 * Reports one impression of the ad for mediaId.
	 */
	public static void callFreeShow(Context context, String mediaId, MobileFaceNativeAdModel model) {
		LL.i(Constans.TAG_FOCUSM, "freeShow " + mediaId + " : " + model.AdId);

		FocusMPartnerReportComm.SendCampaignView(context, model.AdId, mediaId, "__",
				DeviceInfo.getEncryptedDeviceID(context),
				DeviceInfo.getDeviceID(context),
				DeviceAdid.getAdid(context), AD_TYPE_NATIVE);
	}

	public static void callFreeGoto(Context context, String mediaId, MobileFaceNativeAdModel model) {
		callFreeGoto(context, mediaId, model, false);
	}

	/**
	 * Reports the click, records it so a later install of AppPackage is credited (the partner
	 * library's install receiver reads it), and opens AppDownloadUrl. isNewTask starts the view in
	 * a new task, for callers whose context may not be an Activity.
	 */
	public static void callFreeGoto(Context context, String mediaId, MobileFaceNativeAdModel model, boolean isNewTask) {
		LL.i(Constans.TAG_FOCUSM, "freeGoto " + mediaId + " : " + model.AdId + " " + model.AppDownloadUrl);

		FocusMPartnerReportComm.SendCampaignClick(context, model.AdId, mediaId, "__",
				DeviceInfo.getEncryptedDeviceID(context),
				DeviceInfo.getDeviceID(context),
				DeviceAdid.getAdid(context), AD_TYPE_NATIVE);

		FocusMPartner.SetClick(context, model.AdId, mediaId, model.AppPackage, "__", AD_TYPE_NATIVE);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.AppDownloadUrl));
		if (isNewTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
