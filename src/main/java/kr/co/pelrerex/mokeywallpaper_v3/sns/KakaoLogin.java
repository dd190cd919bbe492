/*
 * Wraps Kakao SDK user-management and auth calls and turns their asynchronous callbacks into calls
 * on the app's listener interfaces. requestMe reports the Kakao account or a failure through
 * SessionResultInerface, and requestSignUp falls back to requestMe on error code -102.
 * requestAccessTokenInfo reports the token's remaining lifetime through KakaoTokenInfo. Logout,
 * unlink and closed sessions may send the user to the login screen, and the status field records
 * only the kind of failure requestMe saw.
 */
package kr.co.pelrerex.mokeywallpaper_v3.sns;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthService;
import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.usermgmt.response.model.UserAccount;

import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginIntroActivity;

public class KakaoLogin {

	/**
	 * Values held in status.
	 */
	public final int STATUS_FAIL = 0;
	public final int STATUS_SESSION_CLOSE = 1;

	public final int STATUS_SUCCESS = 2;
	public final int STATUS_NOT_SIGNED_UP = 3;

	/**
	 * Starts at -1 and changes only when requestMe fails or finds the session closed; success
	 * leaves it as it was.
	 */
	public int status = -1;

	/**
	 * Used to show the logout toast, start the login activity and send the broadcast.
	 */
	private Context mContext;

	public KakaoLogin(Context context) {
		this.mContext = context;
	}

	public void requestMe(final SessionResultInerface listener){

		UserManagement.getInstance().me(new MeV2ResponseCallback() {
			@Override
			public void onFailure(ErrorResult errorResult) {
				// On failure status changes and the listener is told the session failed.
				status = STATUS_FAIL;
				listener.onKakaoSessionFail();
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				status = STATUS_SESSION_CLOSE;
				listener.onKakaoSessionFail();
			}

			@Override
			public void onSuccess(MeV2Response userProfile) {
				UserAccount kakaoAccount = userProfile.getKakaoAccount();
				// A null account counts as failure, so each requestMe result reaches the listener
				// through exactly one of its two methods.
				if (kakaoAccount != null) {
					listener.onKakaoSessionSuccess(kakaoAccount);
				}else {
					listener.onKakaoSessionFail();
				}
			}
		});
	}

	/**
	 * isCheck chooses between reporting to the listener and acting directly: when it is false, a
	 * closed session redirects to login and other failures stay silent.
	 */
	public void requestAccessTokenInfo(final KakaoTokenInfo listener, final boolean isCheck) {

		AuthService.getInstance().requestAccessTokenInfo(new ApiResponseCallback<AccessTokenInfoResponse>() {

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				if(isCheck) {
					// 0 with false is the failure signal; success passes the remaining lifetime in
					// milliseconds with true.
					listener.tokenInfo(0, false);
				}else{
					redirectLoginActivity();
				}
			}

			@Override
			public void onNotSignedUp() {
				if(isCheck)
					listener.tokenInfo(0,false);
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				Log.e("Kakao Login", "failed to get access token info. msg=" + errorResult);
				if(isCheck)
					listener.tokenInfo(0,false);
			}

			@Override
			public void onSuccess(AccessTokenInfoResponse accessTokenInfoResponse) {
				long userId = accessTokenInfoResponse.getUserId();
				Log.d("Kakao Login", "this access token is for userId=" + userId);

				long expiresInMilis = accessTokenInfoResponse.getExpiresInMillis();
				Log.d("Kakao Login", "this access token expires after " + expiresInMilis + " milliseconds.");

				listener.tokenInfo(expiresInMilis,true);
			}
		});
	}

	public void requestSignUp(final SessionResultInerface listener){
		// Only onFailure reaches the listener; success, not-signed-up and session-closed results
		// are only logged.
		UserManagement.getInstance().requestSignup(new ApiResponseCallback<Long>() {

			@Override
			public void onNotSignedUp() {
				Log.d("#!#", "request Signup : REQUESTME NOT SIGNEDUP ");
			}

			@Override
			public void onSuccess(Long result) {
				Log.d("#!#", "request Signup : REQUESTME Success " + result);
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				Log.d("#!#", "request Signup : REQUESTME session close " + errorResult);
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				Log.d("#!#", "request Signup : REQUESTME fail " + errorResult);

				// Error code -102 retries through requestMe, whose result goes to the same
				// listener; any other code reports failure.
				if(errorResult.getErrorCode() == -102) {
					requestMe(listener);
				}else{
					listener.onKakaoSessionFail();
				}
			}
		}, null);
	}

	/**
	 * isToast only controls whether a short toast appears after logout completes.
	 */
	public void logout(final boolean isToast) {
		UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
			@Override
			public void onCompleteLogout() {
				if (isToast) {
					Toast.makeText(mContext, "logout", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * With isLogin true, a closed session, a not-signed-up result or a successful unlink sends the
	 * user to the login screen; failure is only logged.
	 */
	public void onWithdraw(final boolean isLogin) {

		UserManagement.getInstance().requestUnlink(new UnLinkResponseCallback() {
			@Override
			public void onFailure(ErrorResult errorResult) {
				Log.d("SNSLogin", "Widthdraw fail");
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				if(isLogin)
					redirectLoginActivity();
			}

			@Override
			public void onNotSignedUp() {
				if(isLogin)
					redirectLoginActivity();
			}

			@Override
			public void onSuccess(Long userId) {
				if(isLogin)
					redirectLoginActivity();
			}
		});
	}

	public void redirectLoginActivity() {
		Log.d("SNSLogin", "redirectLoginActivity");
		Intent intent = new Intent(mContext, LoginIntroActivity.class);

		// CLEAR_TOP with SINGLE_TOP reuses an existing login activity and closes those above it in
		// the task; the app's kill-activity broadcast is then sent to whatever listens for it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
		mContext.sendBroadcast(new Intent("kr.co.pelrerex.mokeywallpaper_v3.kill.activity"));

	}

	public void redirectMainActivity() {

	}

}
