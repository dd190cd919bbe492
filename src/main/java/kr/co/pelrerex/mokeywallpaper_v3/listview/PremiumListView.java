/*
 * Displays a single page of premium offer rows and lets the user claim or open each one. Replies
 * with request code 0 are logged in chunks, turned into PremiumItemModel objects and appended;
 * nextRequestData returns null, so no further page is fetched. A row's button look and tap action
 * depend on sucYn. For "N", a tap sends a check request, shows a loading dialog until the reply,
 * and on success stores the new premiumDate, removes the row and asks PremiumActivity to refresh
 * its day count. Other rows open a PremiumDownloadDialog for their item.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.PremiumActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PremiumItemModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumDownloadDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.WallpaperLoadingDailog;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class PremiumListView extends WallpaperEasyListView {

	// 이미지 로더
	private ImageLoader imageLoader;
	/**
	 * Shared display options: the loading icon stands in while an image loads, for an empty URL
	 * and on failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions imageLoaderOptions;

	/**
	 * Loading dialog for the claim request; it is assigned before the request is sent so that the
	 * response listener can dismiss it.
	 */
	private WallpaperLoadingDailog mLoading;
	private PremiumDownloadDialog mDownloadDialog;

	public PremiumListView(Context context) {
		super(context);
		init(context);
	}

	public PremiumListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Called from both constructors so that views built in code and views built from XML get the
	 * same loader setup.
	 */
	private void init(Context context) {
		// init imageloader
		imageLoader = ImageLoader.getInstance();

		// init imageloader option
		imageLoaderOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_premium_icon)
				.showImageForEmptyUri(R.drawable.loading_premium_icon)
				.showImageOnFail(R.drawable.loading_premium_icon)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public RequestData nextRequestData() {
		// Returning null means the list never asks for a second page.
		return null;
	}

	@Override
	public void onDataReceive(int requestCode, ResponseData responseData) {
		switch (requestCode) {
		case 0:
			if (RequestUtility.reponseCheck(responseData)) {
			
				// log the response in chunks of at most 4000 characters
				String json = responseData.toString();
				int nLength = json.length();
				int nMaxLength = 4000;
				// Each Log.i call gets at most 4000 characters; for example, 9000 characters are
				// logged as 0–4000, 4000–8000 and 8000–9000, the last chunk cut at nLength. A
				// length of exactly 4000 takes the single-call branch.
				if (nLength > nMaxLength) {
					int nMaxMax = nMaxLength;
					// The loop steps to nMaxMax, the end of the chunk just logged, so the chunks
					// are contiguous and never overlap.
					for (int i = 0; i < nLength; i = nMaxMax) {
						nMaxMax = i + nMaxLength;
						if (nMaxMax > nLength) {
							Log.i("premium_log", json.substring(i, nLength));
						} else {
							Log.i("premium_log", json.substring(i, nMaxMax));
						}
					}
				} else {
					Log.i("premium_log", json);
				}
				int nTotalItemCount = Utility.parseInt(responseData.getItemValue("totalItem"));
				// A non-positive parsed total leaves the previous count untouched.
				if (nTotalItemCount > 0) {
					this.setTotalItemCount(nTotalItemCount);
				}

				for (int i = 0; i < responseData.getItemArrayCount(); i++) {
					PremiumItemModel premiumItem = new PremiumItemModel();
					premiumItem.idx = responseData.getItemArrayValue(i, "idx");
					premiumItem.imgUrl = responseData.getItemArrayValue(i, "imgUrl");
					premiumItem.idxType = responseData.getItemArrayValue(i, "idxType");
					premiumItem.title = responseData.getItemArrayValue(i, "title");
					premiumItem.adDesc = responseData.getItemArrayValue(i, "adDesc");
					premiumItem.directYn = responseData.getItemArrayValue(i, "directYn");
					premiumItem.landingUrl = responseData.getItemArrayValue(i, "landingUrl");
					premiumItem.cpiYn = responseData.getItemArrayValue(i, "cpiYn");
					premiumItem.cpiTime = responseData.getItemArrayValue(i, "cpiTime");
					premiumItem.cpiPackageName = responseData.getItemArrayValue(i, "cpiPackageName");
					premiumItem.cpiChkPackageName = responseData.getItemArrayValue(i, "cpiChkPackageName");
					premiumItem.cpiPlatform = responseData.getItemArrayValue(i, "cpiPlatform");
					premiumItem.sucYn = responseData.getItemArrayValue(i, "sucYn");
					premiumItem.actnDesc = responseData.getItemArrayValue(i, "actnDesc");
					premiumItem.appDesc = responseData.getItemArrayValue(i, "appDesc");
					premiumItem.premiumDate = responseData.getItemArrayValue(i, "premiumDate");

					this.addObject(premiumItem);
				}
				this.refreshListView();
			}
			break;
		}
	}

	@Override
	protected View customGetView(int postion, View convertView, ViewGroup parent,
			List<Object> listObject) {
		LayoutInflater inf = getLayoutInflater();
		// There is no view holder, so the views are looked up again on every bind of a reused row.
		if (convertView == null) {
			convertView = inf.inflate(R.layout.list_premium_item, parent, false);
		}

		final PremiumItemModel model = (PremiumItemModel) listObject.get(postion);

		ImageView appIcon = (ImageView) convertView.findViewById(R.id.imageViewAppIcon); 
		imageLoader.displayImage(model.imgUrl, appIcon, imageLoaderOptions);
		TextView titleText = (TextView) convertView.findViewById(R.id.textViewTitle);
		titleText.setText(Utility.isNull(model.title));

		TextView adDescText = (TextView) convertView.findViewById(R.id.textViewDescription);
		adDescText.setText(Utility.isNull(model.adDesc));

		Button nextBtn = (Button) convertView.findViewById(R.id.btnNext);
		
		if (Utility.isEqual(model.sucYn, "N")) {
			// The background drawable is resolved by name at run time: premium_btn for this state,
			// premium_btn02 for the other.
			nextBtn.setBackgroundResource(getResources().getIdentifier("premium_btn", "drawable", getContext().getPackageName()));
			nextBtn.setText(
					Html.fromHtml("<b><font color='#FFFFFF'>"+model.premiumDate+"일 </font><font color='#cdbbe2'>받기</font></b>"));
			// Listeners are reassigned on every bind so a recycled row acts on the model it
			// currently shows.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					EasyParser parser = RequestUtility.createParser();
					RequestData reqPremium = RequestUtility.createRequestData(getContext(), "wp_premium_tnk_check.json");
					reqPremium.addParam("advertiseNum", model.idx);
					parser.setOnResponseListener(new OnResponseListener() {
						@Override
						public void onResponse(int requestCode, ResponseData responseData) {
							if (RequestUtility.reponseCheck(responseData)) {
								// On an accepted reply, the new premium date goes into the static
								// Constans.premiumDate, then the claimed row is removed and the
								// host activity refreshes its day display.
								Constans.premiumDate = responseData.getItemValue("premiumDate");
								removeObject(model);
								refreshListView();
								((PremiumActivity)getContext()).refreshPremiumDays();
							}
							// Dismissed after every reply, accepted or not, so a failed check does
							// not leave the dialog on screen.
							mLoading.dismiss();
						}
					});
					// Created and shown before requestData so that mLoading is already set when
					// the listener runs.
					mLoading = new WallpaperLoadingDailog(getContext());
					mLoading.show();
					parser.requestData(reqPremium);
				}
			});

		} else {
			nextBtn.setBackgroundResource(getResources().getIdentifier("premium_btn02", "drawable", getContext().getPackageName()));
			nextBtn.setText(
					Html.fromHtml("<b><font color='#644684'>"+model.premiumDate+"일</font></b>"));
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows whose sucYn is not equal to "N" open the download dialog for this model
					// instead of sending a check request.
					mDownloadDialog = new PremiumDownloadDialog(getContext(),model);
					mDownloadDialog.show();
				}
			});
		}

		return convertView;
	}
  

}
