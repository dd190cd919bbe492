/*
 * Shows a full-screen dialog describing one premium reward item: its icon, the premium period in
 * days, its title, the ad text, and the action and app descriptions combined. Close just dismisses
 * the dialog. OK either opens the item's landing URL at once or, when directYn is "N", first sends
 * a GET to the landing URL to obtain a market URL, showing a loading dialog until the response
 * arrives. landing records a click log, registers CPI tracking when cpiYn is "Y" and then launches
 * the URL, so every path that leaves for the item goes through it.
 */
package kr.co.pelrerex.mokeywallpaper_v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.torsafen.tool.cpi.CpiUtiltiy;
import kr.co.torsafen.transfer.HttpMethod;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PremiumItemModel;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class PremiumDownloadDialog extends Dialog {

	private Context mContext;
	/**
	 * This is replaced by the constructor argument. onCreate reads this model for every view, so
	 * it must be set before the dialog is shown.
	 */
	private PremiumItemModel premiumItemModel = new PremiumItemModel();

    private WallpaperLoadingDailog mLoading;

	public PremiumDownloadDialog(Context context, PremiumItemModel premiumItemModel) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
        this.premiumItemModel = premiumItemModel;
	}
	
	public PremiumDownloadDialog(Context context) {
		this(context, null);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_premium_download_popup);

		FreeWallUtil.setGlobalFont(mContext, this.getWindow().getDecorView());

		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        TextView textViewContentTitle = (TextView) findViewById(R.id.textViewContentTitle);
        TextView textViewContent = (TextView) findViewById(R.id.textViewContent);
        TextView textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        final ScrollView scrollViewInfo = (ScrollView) findViewById(R.id.scrollViewInfo);
        ImageView imageViewIcon = (ImageView) findViewById(R.id.imageViewIcon);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_premium_icon)
                .showImageForEmptyUri(R.drawable.loading_premium_icon)
                .showImageOnFail(R.drawable.loading_premium_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // The loading_premium_icon drawable is shown until the icon arrives, and also for an empty
        // URL or a failed load; the result is cached in memory and on disk.
        ImageLoader.getInstance().displayImage(premiumItemModel.imgUrl, imageViewIcon, options);

        // Builds the period heading from premiumDate parsed to an int, so "30" gives a heading
        // ending in 30 and the day unit.
        String title = "프리미엄 기간 " + Utility.parseInt(premiumItemModel.premiumDate) + "일";
        textViewTitle.setText(title);

        textViewContentTitle.setText(premiumItemModel.title);
        textViewContent.setText(premiumItemModel.adDesc);

        String strInfo = premiumItemModel.actnDesc;
        // A blank line separates the two descriptions only when both are non-empty. actnDesc "A"
        // with appDesc "" gives just "A", while "A" with "B" gives "A", a blank line, then "B".
        if (premiumItemModel.actnDesc.length() > 0 && premiumItemModel.appDesc.length() > 0) {
            strInfo += "\n\n";
        }
        strInfo += premiumItemModel.appDesc;
        textViewInfo.setText(strInfo);
        // Clamps the info scroll area once it has been measured. Heights below 83 dp grow to 83 dp
        // and heights above 118 dp shrink to 118 dp, converted to pixels with the screen density,
        // so at density 2.0 the range is 166 to 236 px.
        scrollViewInfo.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {

                    int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83, getContext().getResources().getDisplayMetrics());
                    int maxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getContext().getResources().getDisplayMetrics());

                    int measuredHeight = scrollViewInfo.getMeasuredHeight();

                    if (measuredHeight < minSize) {
                        measuredHeight = minSize;
                    }

                    if (measuredHeight > maxSize) {
                        measuredHeight = maxSize;
                    }

                    ViewGroup.LayoutParams lp = scrollViewInfo.getLayoutParams();
                    lp.height = measuredHeight;
                    scrollViewInfo.setLayoutParams(lp);

                    // The listener removes itself so the clamp runs on the first draw only;
                    // returning true lets that draw go ahead.
                    scrollViewInfo.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            }
        );

		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});

		Button btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if (Utility.isEqual(premiumItemModel.directYn, "N")) {
                    EasyParser parser = RequestUtility.createParser();
                    RequestData data = new RequestData(premiumItemModel.landingUrl);
                    data.addParam("test", "가나다");
                    data.setHttpMethod(HttpMethod.GET);
                    parser.setOnResponseListener(new OnResponseListener() {

                        @Override
                        public void onResponse(int resultCode, ResponseData mData) {
                            // On a valid response, a non-empty mktUrl replaces the landing URL and
                            // directYn becomes "Y", so later taps on OK skip the request and land
                            // directly. A toast is shown if the server sent one.
                            if (RequestUtility.reponseCheck(mData)) {
                                String mktUrl = mData.getItemValue("mktUrl");
                                if (!Utility.IsEmpty(mktUrl)) {
                                    premiumItemModel.landingUrl = mktUrl;
                                    premiumItemModel.directYn = "Y";
                                    landing();
                                }

                                String toastMsg = mData.getItemValue("toastMsg");
                                if (!Utility.IsEmpty(toastMsg)) {
                                    Utility.showToast(getContext(), toastMsg);
                                }
                            }
                            // The loading dialog closes on every response, valid or not.
                            mLoading.dismiss();
                        }
                    });

                    // The loading dialog is created and shown before requestData, so mLoading
                    // exists by the time the response listener dismisses it.
                    mLoading = new WallpaperLoadingDailog(getContext());
                    mLoading.show();

                    parser.requestData(data);
                } else {
                    landing();
                }
			}

		});

	}

    /**
     * Sends a click log with idx, idxType and logType "C" to wp_premium_advertise_list.json. No
     * response listener is set, so the result is not read.
     */
    protected void requestClickLog() {
        EasyParser parser = RequestUtility.createParser();
        RequestData request = RequestUtility.createRequestData(getContext(), "wp_premium_advertise_list.json");
        request.addParam("idx", premiumItemModel.idx);
        request.addParam("idxType", premiumItemModel.idxType);
        request.addParam("logType", "C");
        parser.requestData(request);
    }

    protected void landing() {
        requestClickLog();

        if(Utility.isEqual(premiumItemModel.cpiYn, "Y")) { // CPI가 체크 되었을때만
            // The CPI time is given in minutes and passed in milliseconds, so a cpiTime of "10"
            // becomes 600000.
            CpiData data = new CpiData("kr.co.pelrerex.mokeywallpaper_v3.cpi.send.PremiumAdCpiComplete",
                    premiumItemModel.cpiPackageName, premiumItemModel.cpiChkPackageName, premiumItemModel.cpiPlatform,
                    premiumItemModel.idx, premiumItemModel.idxType, "", "", Utility.parseInt(premiumItemModel.cpiTime) * 60000);
            CpiUtiltiy.addCpiData(getContext(), data);
        }

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(premiumItemModel.landingUrl));
        // NEW_TASK lets the view intent start from the dialog's context even when that context is
        // not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
