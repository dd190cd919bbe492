/*
 * Builds RequestData objects for the app's server calls and checks their replies. URLs join host,
 * folder and path with slashes. createRequestData then attaches a shared CommonParam, the member
 * data, the ad id, the display width and, when push is on, two push types. The API, common and
 * upload builders differ only in host and folder, while the no-param and native ad builders return
 * requests without those parameters. The CommonParam is created once and cached statically for
 * every later request.
 */
package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.content.Context;
import android.net.Uri;

import kr.co.torsafen.app.AppSetting;
import kr.co.torsafen.liking.member.MemberData;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.parser.json.JsonParser;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.torsafen.transfer.param.CommonParam;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;

public class RequestUtility {

    public final static String UPLAOD_ONELINECARD_FOLDER = "uploads/wallpaper/json_wallpaper/liking";
    public final static String UPLAOD_FOLDER = "uploads/wallpaper/sns";

    public final static String UPLOAD_HOST = "https://upload.sample-host.example";
    private final static String BASE_API_FOLDER = "json_wallpaper_v2/freewallpaper";
    private final static String COMMON_FOLDER = "json_wallpaper_v2/common";

    private static CommonParam commonParam;


    private final static String KEY_ADID = "adId";
    private final static String KEY_LCD_WIDTH = "lcdWidth";

    /**
     * Returns a new JsonParser on each call, so parsers are not shared between requests.
     */
    public static EasyParser createParser() {
        return new JsonParser();
    }


    public static RequestData createRequestData(Context context, String path) {
        // The host comes from WallpaperApplication, so the application context must be that class.
        return RequestUtility.createRequestData(context, ((WallpaperApplication) context.getApplicationContext()).getBaseHost(), BASE_API_FOLDER, path);
    }

    public static RequestData createCommonRequestData(Context context, String path) {
        return RequestUtility.createRequestData(context, ((WallpaperApplication) context.getApplicationContext()).getBaseHost(), COMMON_FOLDER, path);
    }

    public static RequestData createCommonNoParamsRequestData(Context context, String path) {
        // Builds the same URL as createCommonRequestData but adds no common, member, ad id or push
        // parameters.
        Uri uri = Uri.parse(String.format("%s/%s/%s", ((WallpaperApplication) context.getApplicationContext()).getBaseHost(), COMMON_FOLDER, path));
        RequestData requestData = new RequestData(uri);
        return requestData;
    }

    public static RequestData createUploadRequestData(Context context, String path) {
        // The host is looked up from AppSetting under the name upload, with UPLOAD_HOST passed as
        // the default argument.
        return RequestUtility.createRequestData(context, AppSetting.getHost(context, "upload", UPLOAD_HOST), UPLAOD_FOLDER, path);
    }

    public static RequestData createOnelineCardUploadRequestData(Context context, String path) {
        return RequestUtility.createRequestData(context, AppSetting.getHost(context, "upload", UPLOAD_HOST), UPLAOD_ONELINECARD_FOLDER, path);
    }

    public static RequestData createRequestData(Context context, String host, String baseFolder, String path) {
        // The parts are joined as they are, with slashes between them. A host ending in a slash or
        // a path starting with one gives a doubled slash. Example: host H, folder
        // json_wallpaper_v2/freewallpaper and path list give
        // H/json_wallpaper_v2/freewallpaper/list.
        Uri uri = Uri.parse(String.format("%s/%s/%s", host, baseFolder, path));
        WallpaperApplication application = (WallpaperApplication) context.getApplicationContext();
        MemberData memberData = application.getMemberData();
        String lcdWidth = String.valueOf(application.getDisplayWidth());

        RequestData requestData = new RequestData(uri);
        // Parameters are added in a fixed order: the shared common values first, then the member
        // data, then adId and lcdWidth as strings.
        requestData.addParam(RequestUtility.getCommonParam(context));
        requestData.addParam(memberData);
        requestData.addParam(KEY_ADID, ProjectSetting.getAdId(context));
        requestData.addParam(KEY_LCD_WIDTH, lcdWidth);
        // Push types are sent only while the push flag is on; otherwise the request carries no
        // push keys at all.
        if (ProjectSetting.getPushFlag(context)) {
            requestData.addParam("pushType1", ProjectSetting.getPushType1(context));
            requestData.addParam("pushType2", ProjectSetting.getPushType2(context));
        }

        return requestData;
    }


    /**
     * Builds a request for a native ad URL with no common, member or push parameters.
     */
    public static RequestData createRequestNativeAdData(Context context, String host, String baseFolder, String path) {
        String adUrl = String.format("%s/%s/%s", host, baseFolder, path);
        Uri uri = Uri.parse(adUrl);

        LL.d("dev_log", "createRequestNativeAdData  url     : " + adUrl);

        RequestData requestData = new RequestData(uri);

        return requestData;
    }


    /**
     * Takes the whole ad URL as one string instead of host, folder and path.
     */
    public static RequestData createRequestNativeAdData(Context context, String host) {
        Uri uri = Uri.parse(host);

        LL.d("dev_log", "createRequestNativeAdData  url     : " + host);

        RequestData requestData = new RequestData(uri);

        return requestData;
    }


    /**
     * Built lazily from the first caller's context and release type, then reused. Later contexts
     * are ignored, so a release type that changes after the first request is not picked up.
     */
    public static CommonParam getCommonParam(Context context) {
        if (commonParam == null) {

            WallpaperApplication application = (WallpaperApplication) context.getApplicationContext();

            String releaseType = application.getReleaseType();
            commonParam = new CommonParam(context, releaseType);
        }
        return commonParam;
    }

    /**
     * Returns true only when resultCode is 0 and resultMsg is OK. A null reply, or any other pair
     * such as code 0 with a different message, returns false.
     */
    public final static boolean reponseCheck(ResponseData responseData) {
        if (responseData != null) {
            String code = responseData.getItemValue("resultCode");
            String msg = responseData.getItemValue("resultMsg");

            if (Utility.isEqual(code, "0") && Utility.isEqual(msg, "OK")) {
                return true;
            }
        }

        return false;
    }

}
