/*
 * Uploads favorites saved while the user was not logged in, once the login-success broadcast
 * arrives. There are two stored lists: public wallpapers sent with photoFlag "W" and secret ones
 * sent with photoFlag "U". Each goes in its own "wp_photo_process.json" request in LIKING mode,
 * tagged with the new member index. Each list is cleared only after its own request succeeds,
 * while the favorite count is reset at once.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class LoginSuccessReceiver extends BroadcastReceiver {

    /**
     * Must match the action sent by LoginManager.sendLoginSuccessBroadcast. Any other action is
     * ignored.
     */
    public static final String BROADCAST_LOGIN_SUCCESS = "kr.co.pelrerex.mokeywallpaper_v3.membership.LOGIN_SUCCESS";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String szAction = intent.getAction();
        if (intent == null || Utility.IsEmpty(szAction)) return;
        if (!szAction.equals(BROADCAST_LOGIN_SUCCESS)) return;

        // 비회원일때 선호 처리(공개배경)
        if (ProjectSetting.getNonLoginFavorite(context).length() > 1) {
            EasyParser parser = RequestUtility.createParser();
            RequestData requestData = RequestUtility.createRequestData(context, "wp_photo_process.json");
            requestData.addParam("idx", FreeWallUtil.removeBar(ProjectSetting.getNonLoginFavorite(context)));
            requestData.addParam("mode", "LIKING");
            // The member index comes from the in-memory record, which processLoginComp and
            // initOldMemberInfo set before they send the broadcast.
            requestData.addParam("memberIdx", LoginManager.getMemberIdx(context));
            requestData.addParam("photoFlag", "W");

            parser.setOnResponseListener(new OnResponseListener() {
                @Override
                public void onResponse(int errCode, ResponseData response) {
                    if (errCode == 0 && RequestUtility.reponseCheck(response)) {
                        // The list is cleared only on success, so a failed upload keeps it for the
                        // next login.
                        ProjectSetting.setNonLoginFavorite(context, "");
                    }
                }
            });
            parser.requestData(requestData);
        }

        // 비회원 선호 처리(시크릿 배경)
        if (ProjectSetting.getNonLoginFavoriteUser(context).length() > 1) {
            EasyParser parser = RequestUtility.createParser();
            RequestData requestData = RequestUtility.createRequestData(context, "wp_photo_process.json");
            requestData.addParam("idx", FreeWallUtil.removeBar(ProjectSetting.getNonLoginFavoriteUser(context)));
            requestData.addParam("mode", "LIKING");
            requestData.addParam("memberIdx", LoginManager.getMemberIdx(context));
            requestData.addParam("photoFlag", "U");
            parser.setOnResponseListener(new OnResponseListener() {
                @Override
                public void onResponse(int errCode, ResponseData response) {
                    if (errCode == 0 && RequestUtility.reponseCheck(response)) {
                        ProjectSetting.setNonLoginFavoriteUser(context, "");
                    }
                }
            });
            parser.requestData(requestData);
        }
        // Runs as soon as the requests are sent, without waiting for either response.
        ProjectSetting.setNonLoginFavoriteCnt(context, 0);
    }

}
