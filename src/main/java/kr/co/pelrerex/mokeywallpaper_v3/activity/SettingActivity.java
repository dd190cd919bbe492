/*
 * Settings screen for the signed-in member. On create it shows a loading popup and asks the server
 * for the member's settings with mode LIST. The reply decrypts the email and id, stores the
 * account values and push preferences, and keeps the server's version data; setVIew then builds
 * the rows from login state and stored preferences and attaches the click handlers. Changing
 * notice push or the tag cycle sends mode MODIFY, and the shared fields subMode and tagIndex carry
 * the pending change from the click to the reply, which saves it locally and redraws. Clearing the
 * cache walks both cache folders and reports the bytes removed.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.byappsoft.sap.utils.Sap_Func;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.NumberFormat;

import kr.co.torsafen.common.ActivityPreference;
import kr.co.torsafen.common.PreferenceWrapper;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.membership.RegisterCancelActivity;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class SettingActivity extends FreeWallBaseActivity {
	public static final String PREF_NOTICE_PUSH = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.noticePush";
	/**
	 * Keys under which the static setters at the end of the class store the account values from
	 * the settings reply.
	 */
	public static final String PREF_USER_EMAIL = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.userEmail";
	public static final String PREF_USER_ID = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.userId";
	public static final String PREF_USER_PASS = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.userPass";
	ImageLoader imageLoader;
	DisplayImageOptions options;

	private RelativeLayout rlBtnNickName;
	private RelativeLayout rlBtnUserEmail;
	private RelativeLayout rlBtnPassword;
	private RelativeLayout rlBtnAppVersion;
	private RelativeLayout rlBtnLogout;
	private RelativeLayout rlBtnNews;
	private RelativeLayout rlBtnTagAlarm;
	private RelativeLayout rlBtnCache;
	private RelativeLayout rlBtnDrop;
	private RelativeLayout rlBtnSendEmail;
	private RelativeLayout rlBtnAgreement;
	private RelativeLayout rlBtnPrivacy;
	private RelativeLayout rlBtnHuvleBar;


	private ImageView ivBtnBack;

	private ImageView ivChkHuvleBar;
	private ImageView ivChkNews;


	private TextView tvAccount;
	private TextView tvNickName;
	private TextView tvUserEmail;
	private TextView tvTagAlarmCycle;
	private TextView tvAppVersion;

	/**
	 * Installed version code, compared in setVIew with serverVerCode from the reply to choose
	 * between an update row and a plain version label.
	 */
	int verCode;
	int serverVerCode;
	String serverVerName;
	String serverMarketUrl;

	/**
	 * Rebuilt on every setVIew call, so its checked item always starts from the stored tag cycle.
	 */
	AlertDialog.Builder TagDialog;
	String[] tagInterval;
	/**
	 * Pending cycle choice: set when the dialog opens, changed by each tap on an item, sent by the
	 * confirm button and saved by setSettingDataListener.
	 */
	int tagIndex;
	int oldtagIndex;
	/**
	 * Which setting the current MODIFY request changes; setSettingData reads it to pick the
	 * parameter and setSettingDataListener reads it again when the reply arrives.
	 */
	String subMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_v2);
		setGlobalFont(getWindow().getDecorView());
		imageLoader = ImageLoader.getInstance(); // Get singleton instance

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_thumbnail)
				.showImageForEmptyUri(R.drawable.loading_thumbnail)
				.showImageOnFail(R.drawable.loading_thumbnail)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

		verCode = FreeWallUtil.getLocalAppVersion(getApplicationContext());
		// Position in this array is the stored tag push value and the value sent to the server,
		// from 0 for no alerts to 3 for weekly.
		tagInterval = new String[]{"알리지 않음", "매일", "3일에 한번", "일주일에 한번"};

		ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
		ivChkNews = (ImageView) findViewById(R.id.ivChkNews);

		rlBtnNickName = (RelativeLayout) findViewById(R.id.rlBtnNickName);
		rlBtnPassword = (RelativeLayout) findViewById(R.id.rlBtnPassword);
		rlBtnLogout = (RelativeLayout) findViewById(R.id.rlBtnLogout);
		rlBtnNews = (RelativeLayout) findViewById(R.id.rlBtnNews);
		rlBtnTagAlarm = (RelativeLayout) findViewById(R.id.rlBtnTagAlarm);
		rlBtnCache = (RelativeLayout) findViewById(R.id.rlBtnCache);
		rlBtnAppVersion = (RelativeLayout) findViewById(R.id.rlBtnAppVersion);
		rlBtnDrop = (RelativeLayout) findViewById(R.id.rlBtnDrop);
		rlBtnAgreement = (RelativeLayout) findViewById(R.id.rlBtnAgreement);
		rlBtnPrivacy = (RelativeLayout) findViewById(R.id.rlBtnPrivacy);

		tvAccount = (TextView) findViewById(R.id.tvAccount);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvUserEmail = (TextView) findViewById(R.id.tvUserEmail);
		tvTagAlarmCycle = (TextView) findViewById(R.id.tvTagAlarmCycle);
		tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
		rlBtnHuvleBar = (RelativeLayout) findViewById(R.id.rlBtnHuvleBar);
		ivChkHuvleBar = (ImageView) findViewById(R.id.ivChkHuvleBar);

		ivBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Most rows get their click listeners only in setVIew, which runs from the settings reply,
		// so until it arrives only the back button reacts.
		showLoadingPopup();
		getSettingData();

		AdbrixTool.retention("setting");
	}

	private void getSettingData() {
		EasyParser parser = RequestUtility.createParser();
		// Same endpoint as setSettingData; the mode parameter separates reading (LIST) from
		// changing (MODIFY).
		RequestData requestData = RequestUtility.createCommonRequestData(getApplicationContext(), "member_setup_modify.json");
		requestData.addParam("mode", "LIST");
		requestData.addParam("memberIdx", LoginManager.getMemberIdx(this));
		requestData(parser, requestData, getSettingDataListener);
	}

	OnResponseListener getSettingDataListener = new OnResponseListener() {
		@Override
		public void onResponse(int requestId, ResponseData responseData) {
			String userEmail = responseData.getItemValue("userEmail");
			String userId = responseData.getItemValue("userId");
			// If decrypting the email throws, both the email and the id keep their raw server
			// values, because the id is decrypted only after the email succeeds.
			try {
				userEmail = SimpleCryptoV2.decrypt(userEmail);
				if (userEmail == null) {
					userEmail = "";
				}
				userId = SimpleCryptoV2.decrypt(userId);
			} catch (Exception e) {
			}
			setUserEmail(SettingActivity.this, userEmail);
			setUserId(SettingActivity.this, userId);
			// The password value is stored as received, with no decrypt step.
			setUserPass(SettingActivity.this, responseData.getItemValue("userPass"));

			ProjectSetting.setPushYn(SettingActivity.this, responseData.getItemValue("noticePush"));
			ProjectSetting.setTagPush(SettingActivity.this, Utility.parseInt(responseData.getItemValue("tagPush")));
			ProjectSetting.setHeartPush(SettingActivity.this, responseData.getItemValue("heartPush"));

			// Kept for setVIew and for the update click, which opens serverMarketUrl.
			serverVerCode = Utility.parseInt(responseData.getItemValue("marketAppVer"));
			serverVerName = responseData.getItemValue("versionName");
			serverMarketUrl = responseData.getItemValue("marketUrl");

			setVIew();
		}
	};

	private void setVIew() {
		// Account rows appear only when logged in, and the password row only for a sign-up flag of
		// "L".
		if (LoginManager.isLogin(getApplicationContext())) {
			tvAccount.setVisibility(View.VISIBLE);
			rlBtnLogout.setVisibility(View.VISIBLE);
			rlBtnDrop.setVisibility(View.VISIBLE);
			rlBtnNickName.setVisibility(View.VISIBLE);
			rlBtnTagAlarm.setVisibility(View.VISIBLE);
			if (Utility.isEqual(LoginManager.getLoginGaipFlag(getApplicationContext()), "L")) {
				rlBtnPassword.setVisibility(View.VISIBLE);
			} else rlBtnPassword.setVisibility(View.GONE);
		} else {
			tvAccount.setVisibility(View.GONE);
			rlBtnLogout.setVisibility(View.GONE);
			rlBtnDrop.setVisibility(View.GONE);
			rlBtnNickName.setVisibility(View.GONE);
			rlBtnTagAlarm.setVisibility(View.GONE);
			rlBtnPassword.setVisibility(View.GONE);
		}


		// With verCode 12 and serverVerCode 13 the row becomes clickable and shows the server
		// version name plus the update label; with equal codes the click is removed and the
		// installed versionName is shown, or an empty label if the package lookup fails.
		if (verCode < serverVerCode) {
			rlBtnAppVersion.setOnClickListener(mOnclickListener);
			tvAppVersion.setText(serverVerName + " 업데이트");
		} else {
			String version = "";
			try {
				PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
				version = i.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			rlBtnAppVersion.setOnClickListener(null);
			tvAppVersion.setText(version);
		}

		rlBtnCache.setOnClickListener(mOnclickListener);
		rlBtnAgreement.setOnClickListener(mOnclickListener);
		rlBtnPrivacy.setOnClickListener(mOnclickListener);

		// This check runs after the login block, so the nickname's length sets the row's final
		// visibility whether or not the user is logged in.
		if (LoginManager.getNickName(getApplicationContext()).length() > 0) {
			rlBtnNickName.setVisibility(View.VISIBLE);
			tvNickName.setText(LoginManager.getNickName(SettingActivity.this));
		} else {
			rlBtnNickName.setVisibility(View.GONE);
		}
		if (Utility.isEqual(ProjectSetting.getPushYn(SettingActivity.this), "Y")) {
			ivChkNews.setSelected(true);
		} else {
			ivChkNews.setSelected(false);
		}

		// The stored value indexes tagInterval directly, so it has to be in the range 0 to 3.
		int tagIdx = ProjectSetting.getTagPush(SettingActivity.this);

		tvTagAlarmCycle.setText(tagInterval[tagIdx]);
		rlBtnTagAlarm.setOnClickListener(mOnclickListener);
		rlBtnNews.setOnClickListener(mOnclickListener);
		rlBtnPassword.setOnClickListener(mOnclickListener);
		rlBtnLogout.setOnClickListener(mOnclickListener);
		rlBtnDrop.setOnClickListener(mOnclickListener);

		// The bar's checkbox mirrors the state the library reports; toggling it later acts through
		// the library alone, with no server request.
		boolean state = Sap_Func.isNotiBarState(SettingActivity.this);
		ivChkHuvleBar.setSelected(state);
		rlBtnHuvleBar.setOnClickListener(mOnclickListener);


		TagDialog = new AlertDialog.Builder(this);
		TagDialog.setTitle("태그 알림 설정");
		// Tapping an item only records it in tagIndex; nothing is sent until the confirm button is
		// pressed.
		TagDialog.setSingleChoiceItems(tagInterval, ProjectSetting.getTagPush(SettingActivity.this),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tagIndex = which;
					}
				}
		);
		TagDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				subMode = "TAG";
				tvTagAlarmCycle.setText(tagInterval[tagIndex]);
				// The index is sent as text, so the third choice goes out as "2".
				setSettingData(tagIndex + "");

			}
		});
		// Cancel just closes; the tapped index is discarded because opening the dialog resets
		// tagIndex from storage.
		TagDialog.setNegativeButton("취소", null);
	}

	/**
	 * The yn argument carries the new value: "Y" or "N" for NOTICE, the cycle index for TAG.
	 */
	private void setSettingData(String yn) {
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createCommonRequestData(getApplicationContext(), "member_setup_modify.json");
		requestData.addParam("mode", "MODIFY");
		requestData.addParam("subMode", subMode);
		requestData.addParam("memberIdx", LoginManager.getMemberIdx(getApplicationContext()));

		if (Utility.isEqual(subMode, "NOTICE")) {
			requestData.addParam("noticePush", yn);
		} else if (Utility.isEqual(subMode, "TAG")) {
			requestData.addParam("tagPush", yn);
		} else if (Utility.isEqual(subMode, "HEART")) {
			requestData.addParam("heartPush", yn);
		}

		requestData(parser, requestData, setSettingDataListener);
	}

	/**
	 * The reply body is not read; the local preference is written from screen state (the checkbox
	 * for NOTICE, tagIndex for TAG) and setVIew then redraws the rows and rebuilds the dialog.
	 */
	OnResponseListener setSettingDataListener = new OnResponseListener() {
		@Override
		public void onResponse(int requestId, ResponseData responseData) {
			if (Utility.isEqual(subMode, "NOTICE")) {
				String pushYn = "Y";
				if (ivChkNews.isSelected()) {
					pushYn = "Y";
				} else {
					pushYn = "N";
				}
				ProjectSetting.setPushYn(SettingActivity.this, pushYn);
			} else if (Utility.isEqual(subMode, "TAG")) {
				ProjectSetting.setTagPush(SettingActivity.this, tagIndex);
			}
			setVIew();
		}
	};

	View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rlBtnAgreement:
					showTermView();
					break;
				case R.id.rlBtnPrivacy:
					showPrivacyView();
					break;
				case R.id.rlBtnHuvleBar:

					// Selection state of the check image is the toggle's only record on this
					// screen.
					if (ivChkHuvleBar.isSelected()) {
						ivChkHuvleBar.setSelected(false);
						Sap_Func.notiCancel(SettingActivity.this);
					} else {
						ivChkHuvleBar.setSelected(true);
						Sap_Func.notiUpdate(SettingActivity.this);
					}
					break;
				case R.id.rlBtnLogout:
					AdbrixTool.retention("logout");

					// Logout runs before leaving the screen, which then closes through the normal
					// back path.
					LoginManager.startLogout(SettingActivity.this, true);
					SettingActivity.this.onBackPressed();
					break;
				case R.id.rlBtnPassword:

					Intent intent = new Intent(getApplicationContext(), PwChangeActivity.class);
					startActivity(intent);
					break;
				case R.id.rlBtnCache:
					cashDel();
					break;
				case R.id.rlBtnDrop:
					AdbrixTool.retention("out");

					Intent outIntent = new Intent(SettingActivity.this, RegisterCancelActivity.class);
					startActivity(outIntent);
					break;
				case R.id.rlBtnNews:
					// The checkbox is flipped before the request, so it already shows the new
					// value, and the reply listener saves that value locally.
					if (ivChkNews.isSelected()) {
						ivChkNews.setSelected(false);
					} else {
						ivChkNews.setSelected(true);
					}
					subMode = "NOTICE";
					if (ivChkNews.isSelected()) {
						setSettingData("Y");
						AdbrixTool.retention("tag_push_y");

					} else {
						setSettingData("N");
						AdbrixTool.retention("tag_push_n");

					}
					break;
				case R.id.rlBtnAppVersion:
					// Reachable only when setVIew found a newer server version, since that is the
					// only case where this listener is attached.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(serverMarketUrl)));
					break;
				case R.id.rlBtnTagAlarm:
					// start from the stored cycle, which the dialog shows as checked
					tagIndex = ProjectSetting.getTagPush(SettingActivity.this);
					TagDialog.show();
					break;
			}
		}
	};

	/**
	 * Adds up the bytes removed from the external and internal cache folders, clears the image
	 * loader's memory cache and reports the total in a dialog.
	 */
	private void cashDel() {
		long delOver = 0;

		delOver += removeAllFiles(getExternalCacheDir());
		delOver += removeAllFiles(getCacheDir());

		NumberFormat newFormat = NumberFormat.getInstance();

		imageLoader.clearMemoryCache();
		String text;
		if (delOver > 0) {
			// Integer division by 1024 with locale grouping: 1,536,000 bytes gives "1,500KB", and
			// 1023 bytes still counts as deleted but shows "0KB".
			text = "파일 크기 : " + newFormat.format(delOver / 1024) + "KB";
		} else {
			text = "삭제 될 파일이 없습니다.";
		}

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("캐시 삭제")
				.setMessage(text)
				.setPositiveButton("확인", null)
				.show();
	}

	// Deletes the files below the folder and returns their total size in bytes
	private static long removeAllFiles(File folder) {
		long delOver = 0;

		try {
			if (folder != null && folder.exists()) {
				File[] files = folder.listFiles();
				// A null listing (the path is not a folder, or it cannot be read) adds nothing.
				if (files == null) {
					return delOver;
				}
				for (File file : files) {
					// Folders are walked recursively but left in place; only files are deleted.
					if (file.isDirectory()) {
						delOver += removeAllFiles(file);
					} else {
						// Size is taken before the delete and is counted even if the delete fails.
						delOver += file.length();
						boolean isDelete = file.delete();
						Log.d("isDelete?", String.valueOf(isDelete));
					}
				}
			}
		} catch (SecurityException e) {
			Log.d("error", String.valueOf(e));
		}
		return delOver;
	}


	/**
	 * Opens the terms page in whatever app handles ACTION_VIEW for the link.
	 */
	private void showTermView() {
		Uri uri = Uri.parse("https://www.service-terms.example/mb/intro/agreement.php?mode=term&companytype=gion&serviceName=freewallpaper");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}


	private void showPrivacyView() {
		Uri uri = Uri.parse("https://www.service-terms.example/mb/intro/agreement.php?mode=privacy&companytype=gion&serviceName=freewallpaper");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		sendPushEnabled();
	}

	private void sendPushEnabled() {
		super.onPause();
	}

	/**
	 * Static accessors for the account values that getSettingDataListener stores; the id and
	 * password go through ActivityPreference and default to an empty string.
	 */
	public static final boolean setUserId(Activity activity, String value) {
		return ActivityPreference.setPreferenceString(activity, PREF_USER_ID, value);
	}

	public static final String getUserId(Activity activity) {
		return ActivityPreference.getPreferenceString(activity, PREF_USER_ID, "");
	}

	/**
	 * Unlike the id and password, the email goes through PreferenceWrapper, and its getter returns
	 * null when nothing is stored.
	 */
	public static final boolean setUserEmail(Activity activity,
											 String value) {
		return PreferenceWrapper.setPreferenceString(activity,
				PREF_USER_EMAIL, value);
	}

	public static final String getUserEmail(Activity activity) {
		return PreferenceWrapper.getPreferenceString(activity,
				PREF_USER_EMAIL, null);
	}

	public static final boolean setUserPass(Activity activity, String value) {
		return ActivityPreference.setPreferenceString(activity, PREF_USER_PASS, value);
	}

	public static final String getUserPass(Activity activity) {
		return ActivityPreference.getPreferenceString(activity, PREF_USER_PASS, "");
	}


}
