/*
 * Shows one image's detail page as a Fragment. The newInstance factory packs the page index, the
 * photo model and the user and one-line flags into arguments, which onCreate and onCreateView read
 * back. onCreateView inflates the layout, binds the views to fields, attaches one shared click
 * listener and calls setData to fill them. setData sizes the image to the display width, loads it
 * through Universal Image Loader, restores the heart state from ProjectSetting, then either fills
 * the user-upload layout or lays out tag rows and author info. The shared listener sends taps to
 * the big-image viewer, the browser, the member list or heart logging, and heartAction keeps
 * isHeart and the heart count text in step.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.BigImageActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.BtnTagImageListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.OneLineListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

/**
 * Bound views are kept as fields so that setData, heartAction, refreshDnCnt and the click listener
 * can reach them after onCreateView has run.
 */
public class ImageDetailLayout extends Fragment {

	/**
	 * Page position taken from the arguments; onCreateView also stores it as the tag of
	 * layoutScrollMain.
	 */
	int Index;
	private PhotoListModel mPlm;
	public ImageView imgViewDetail, imgViewProfilePic;
	/**
	 * prevPos is the running width of tags already placed on the current tag row in setData, and
	 * it is set back to 0 whenever a row overflows.
	 */
	int prevPos = 0, heightLevel = 0;

	ImageLoader imageLoader;
	
	

	public FrameLayout tempTagContainer, frameImgWrapper;
	public TextView textAdTitle, textDownCnt, textDownCntAlone, textHeartCnt, textTitle, textResolution, textLicense,
	        textProfileName, textProfileWeb, textUserStat, textIdLink;
	public ImageView imvTagDiv, licenseDiv, imvLicenseIcon, imvPremiumBadge;
	public LinearLayout linearTagContainer, linearTagContainerWrapper, linearContentsWrapper, linearSrcWrapper;
	public RelativeLayout relaAdBanner, relaUserLink, relaLicenseWrapper;

	/**
	 * Loading indicator in the layout; mImageLoadingListener hides it.
	 */
	ImageView imvLoadImg;
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	private boolean isActive = true;
	/**
	 * isUser picks the user-upload layout in setData and the writer type "U" for ad banner clicks.
	 */
	private boolean isUser = false;
	private boolean isOneLine = false;
	/**
	 * True once this image has a heart, either found in ProjectSetting by setData or set on a
	 * heart tap.
	 */
	private boolean isHeart = false;
	
	/**
	 * Widest a tag row may grow before the next tag moves to a new row; it is the display width
	 * minus 80.
	 */
	int widthLimit;

	Context mContext;

	/**
	 * Values passed through setArguments are restored by the Fragment framework when it recreates
	 * the fragment, so state is kept in arguments rather than in constructor parameters.
	 */
	public static ImageDetailLayout newInstance(int index, boolean isUser, PhotoListModel pm, boolean isOneLine) {
		ImageDetailLayout detailInstance = new ImageDetailLayout();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", index);
		// Requires PhotoListModel to be Parcelable.
		args.putParcelable("pm", pm);
		args.putBoolean("isUser", isUser);
		args.putBoolean("isOneLine", isOneLine);
		detailInstance.setArguments(args);

		return detailInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments() is only non-null when the fragment came from newInstance.
		Index = getArguments().getInt("index");
		mPlm = getArguments().getParcelable("pm");
		isUser = getArguments().getBoolean("isUser");
		isOneLine = getArguments().getBoolean("isOneLine");

		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Only completion does anything here: it hides imvLoadImg. The failure and cancel callbacks
	 * leave it as it is.
	 */
	ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			imvLoadImg.setVisibility(View.GONE);
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context is used for inflation and intents, which is why the tag click
		// intent needs FLAG_ACTIVITY_NEW_TASK.
		mContext = getActivity().getApplicationContext();
		imageLoader = ImageLoader.getInstance();

		// Options for the main image: cached in memory and on disk, and the view is cleared before
		// each load so an old bitmap does not linger.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
		        .build();
		
		// Options for the profile picture: detail_thumb is shown while loading, on failure and for
		// an empty URI.
		options2 = new DisplayImageOptions.Builder().showStubImage(R.drawable.detail_thumb)
				.showImageOnFail(R.drawable.detail_thumb).showImageForEmptyUri(R.drawable.detail_thumb)
				.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();

		// The layout is inflated without a parent, so the root view is not attached to the
		// container here.
		View v = inflater.inflate(R.layout.layout_imagedetail, null);
		FreeWallUtil.setGlobalFont(mContext, v);

		// Reads the same arguments again, giving the same values as onCreate.
		Index = getArguments().getInt("index");
		mPlm = getArguments().getParcelable("pm");
		isUser = getArguments().getBoolean("isUser");
		isOneLine = getArguments().getBoolean("isOneLine");

		imvLoadImg = (ImageView)v.findViewById(R.id.imvLoadImg);
		imgViewDetail = (ImageView) v.findViewById(R.id.imgViewDetail);
		textDownCnt = (TextView) v.findViewById(R.id.textDownCnt);
		textDownCntAlone = (TextView) v.findViewById(R.id.textDownCntAlone);
		textHeartCnt = (TextView) v.findViewById(R.id.textHeartCnt);
		relaAdBanner = (RelativeLayout) v.findViewById(R.id.relaAdBanner);
		relaLicenseWrapper = (RelativeLayout) v.findViewById(R.id.relaLicenseWrapper);
		textAdTitle = (TextView) v.findViewById(R.id.textAdTitle);
		textTitle = (TextView) v.findViewById(R.id.textTitle);
		textResolution = (TextView) v.findViewById(R.id.textResolution);
		linearTagContainer = (LinearLayout) v.findViewById(R.id.linearTagContainer);
		linearTagContainerWrapper = (LinearLayout) v.findViewById(R.id.linearTagContainerWrapper);
		imvTagDiv = (ImageView) v.findViewById(R.id.imvTagDiv);
		textLicense = (TextView) v.findViewById(R.id.textLicense);
		imvLicenseIcon = (ImageView) v.findViewById(R.id.imvLicenseIcon);
		licenseDiv = (ImageView) v.findViewById(R.id.licenseDiv);
		textIdLink = (TextView) v.findViewById(R.id.textIdLink);
		textUserStat = (TextView) v.findViewById(R.id.textUserStat);
		imgViewProfilePic = (ImageView) v.findViewById(R.id.imgViewProfilePic);
		textProfileName = (TextView) v.findViewById(R.id.textProfileName);
		textProfileWeb = (TextView) v.findViewById(R.id.textProfileWeb);
		linearContentsWrapper = (LinearLayout) v.findViewById(R.id.linearContentsWrapper);
		imvPremiumBadge = (ImageView) v.findViewById(R.id.imvPremiumBadge);
		frameImgWrapper = (FrameLayout) v.findViewById(R.id.frameImgWrapper);

		relaUserLink = (RelativeLayout) v.findViewById(R.id.relaUserLink);
		linearSrcWrapper = (LinearLayout) v.findViewById(R.id.linearSrcWrapper);

		// These views share mOnclickListener, which dispatches on view id; imgViewDetail and
		// relaAdBanner get it later in setData.
		textProfileWeb.setOnClickListener(mOnclickListener);
		relaUserLink.setOnClickListener(mOnclickListener);
		textHeartCnt.setOnClickListener(mOnclickListener);

		// Must run after every findViewById above, because setData uses those fields directly.
		setData();

		LinearLayout layoutScrollMain = (LinearLayout) v.findViewById(R.id.layoutScrollMain);
		layoutScrollMain.setTag(Index);
		
		return v;

	}
	
	/**
	 * With isFirst true it only restyles the button and reformats the current count. Otherwise it
	 * adds or subtracts one. For example, text "12" with isHeart true and isFirst false becomes
	 * 13.
	 */
	private void heartAction(boolean isHeart, boolean isFirst) {
		int heartCnt;
		
		if (isHeart) {
			textHeartCnt.setBackgroundResource(R.drawable.btn_heart_on);
			textHeartCnt.setTextColor(Color.parseColor("#f85b5b"));
			
			if (isFirst) {
				heartCnt = Integer.parseInt("" + textHeartCnt.getText());
			} else {
				heartCnt = Integer.parseInt("" + textHeartCnt.getText()) + 1;
			}
		} else {
			textHeartCnt.setBackgroundResource(R.drawable.btn_heart_off);
			textHeartCnt.setTextColor(Color.parseColor("#ffffff"));
			
			if (isFirst) {
				heartCnt = Integer.parseInt("" + textHeartCnt.getText());
			} else {
				heartCnt = Integer.parseInt("" + textHeartCnt.getText()) - 1;
			}
		}
		
		// Clamps at zero, so removing a heart from a count of 0 shows 0 rather than -1.
		heartCnt = (heartCnt < 0) ? 0 : heartCnt;
		textHeartCnt.setText(FreeWallUtil.makeStringComma( heartCnt + "" ));
		
		
		if (mPlm != null) {
			// Stores the formatted text back into the model so others holding the same mPlm see
			// the new count.
			mPlm.setHeartCnt("" + textHeartCnt.getText());
		}
	}
	
	private void setData() {
		
		int DisplayWidth = ((WallpaperApplication)mContext.getApplicationContext()).getDisplayWidth();

		
		// 80 px is kept free beside the tag rows.
		widthLimit = DisplayWidth - 80;
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgViewDetail.getLayoutParams();
		lp.width = DisplayWidth;

		if (mPlm != null) {

			// Keeps the aspect ratio. For example, a display width of 1080 and an image of 2160 by
			// 3840 give a ratio of 0.5 and a height of 1920.
			float ratio = (float) lp.width / Float.parseFloat(mPlm.getImgWidth() + "");
			int chgHeight = (int) (Integer.parseInt(mPlm.getImgHeight()) * ratio);
			lp.height = chgHeight;

			imgViewDetail.setLayoutParams(lp);
			imageLoader.displayImage(mPlm.getImgOrgUrl(), imgViewDetail, options);

			textDownCnt.setText(mPlm.getSaveCnt());
			textDownCntAlone.setText(mPlm.getSaveCnt());
			textHeartCnt.setText(mPlm.getHeartCnt());
			textTitle.setText(mPlm.getImgTitle());
			textResolution.setText(mPlm.getImgWidth() + " * " + mPlm.getImgHeight());
			
			String heartIdxInfo = ProjectSetting.getHeartIdx(mContext);
			String imgIdx = mPlm.getIdx();
			String imgNo = mPlm.getImgNum();
			
			// Matches by substring on the stored string, checking idx first and then imgNum. An
			// empty imgNum is skipped because String.contains("") is always true.
			if (heartIdxInfo.contains(imgIdx)) {
				isHeart = true;
			} else {
				if (imgNo.length() > 0) {
					if (heartIdxInfo.contains(imgNo)) {
						isHeart = true;
					} else {
						isHeart = false;
					}				
				} else {
					isHeart = false;
				}
			}
			
			// isFirst is true, so the stored count is only styled and not changed.
			heartAction(isHeart, true);
			
			// getLicenseIcon returns a drawable id or -1, and throws on a license value that is
			// not numeric.
			int licenseIcon = getLicenseIcon(mPlm.getLicense());
			if (licenseIcon == 4) {
				relaLicenseWrapper.setVisibility(View.VISIBLE);
				textLicense.setText(mPlm.getLicenseTxt());
				imvLicenseIcon.setImageResource(licenseIcon);
				licenseDiv.setVisibility(View.VISIBLE);
			} else {
				relaLicenseWrapper.setVisibility(View.GONE);
				licenseDiv.setVisibility(View.GONE);
			}

			imgViewDetail.setOnClickListener(mOnclickListener);
			
			LayoutInflater mInflater = LayoutInflater.from(mContext);

			String b = Constans.premiumDate;
			boolean isPremiumImage = Utility.isEqual(mPlm.getPremium(), "Y");
			// A premiumDate of "0" or empty counts as due. Together with a "Y" premium flag, this
			// makes isPremium(true) show frameImgWrapper in place of the contents.
			boolean duePremiumImage = (Utility.isEqual(b, "0") || Utility.isEqual(b, "")) ? true : false;
			
			
			if (isPremiumImage) {
				imvPremiumBadge.setVisibility(View.VISIBLE);
				
				if (duePremiumImage) {
					isPremium(true);
				} else {
					isPremium(false);
				}
			} else {
				imvPremiumBadge.setVisibility(View.GONE);
				isPremium(false);
			}


			
			// 광고일경우
			if (Utility.isEqual(mPlm.getOutLinkYn(), "Y")) {
				relaAdBanner.setVisibility(View.VISIBLE);
				textAdTitle.setText(mPlm.getOutLinktxt());
			} else {
				relaAdBanner.setVisibility(View.GONE);
			}

			// User-upload mode: no tags, the profile and nickname links are shown, and the source
			// is shown only in some cases.
			if (isUser) {
				imvTagDiv.setVisibility(View.GONE);
				linearTagContainerWrapper.setVisibility(View.GONE);
				linearTagContainer.setVisibility(View.GONE);
				relaUserLink.setVisibility(View.VISIBLE);

				textProfileName.setText(mPlm.getOrgAuthorName());
				textProfileWeb.setText(Html.fromHtml("<U>" + mPlm.getOrgAuthorPhoto() + "</U>"));

				textIdLink.setText(Html.fromHtml("<U>" + mPlm.getNickName() + "</U>"));

				// The source row is hidden when FileGubun is "G", when the original author name is
				// empty, or when the current category is "U" or "O".
				if (Utility.isEqual(mPlm.getFileGubun(), "G")
				        || (mPlm.getOrgAuthorName() != null && mPlm.getOrgAuthorName().length() < 1)
				        || Utility.isEqual(Constans.category, "U")
				        || Utility.isEqual(Constans.category, "O")
				) {
					linearSrcWrapper.setVisibility(View.GONE);
				} else {

					linearSrcWrapper.setVisibility(View.VISIBLE);
				}

				relaAdBanner.setOnClickListener(mOnclickListener);
				relaAdBanner.setOnClickListener(mOnclickListener);
				textProfileName.setText(mPlm.getOrgAuthorName());
				textProfileWeb.setText(Html.fromHtml("<U>" + mPlm.getOrgAuthorPhoto() + "</U>"));

				if (mPlm.getOrgAuthorImg() != null && mPlm.getOrgAuthorImg().length() > 0) {
					imageLoader.displayImage(mPlm.getOrgAuthorImg(), imgViewProfilePic, options2);
				}

				// One-line mode hides the user link even though it was made visible above.
				if (isOneLine) {
					relaUserLink.setVisibility(View.GONE);
				} else {
					relaUserLink.setVisibility(View.VISIBLE);
				}

				// User mode shows the heart button next to textDownCnt, in place of the standalone
				// count.
				textDownCntAlone.setVisibility(View.GONE);
				textDownCnt.setVisibility(View.VISIBLE);
				textHeartCnt.setVisibility(View.VISIBLE);
			} else {

				// Non-user mode shows only the standalone download count and has no heart button.
				textDownCntAlone.setVisibility(View.VISIBLE);
				textDownCnt.setVisibility(View.GONE);
				textHeartCnt.setVisibility(View.GONE);

				if (mPlm.getTag().length() != 0) {
					imvTagDiv.setVisibility(View.VISIBLE);
					linearTagContainerWrapper.setVisibility(View.VISIBLE);
					linearTagContainer.setVisibility(View.VISIBLE);

					// Tag names and tag indices are parallel comma-separated lists; entry i of
					// each belongs to the same tag.
					String[] tagArray = mPlm.getTag().split(",");
					String[] tagIdxArray = mPlm.getTagIdx().split(",");

					// The first row is added before the loop, so getChildAt(0) exists for the
					// first tag.
					LinearLayout tempLayout = new LinearLayout(mContext);
					LinearLayout.LayoutParams tempLinearParams = new LinearLayout.LayoutParams(
					        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					tempLinearParams.topMargin = 4;
					tempLinearParams.bottomMargin = 4;
					tempLayout.setLayoutParams(tempLinearParams);
					linearTagContainer.addView(tempLayout);

					int linearCnt = 0;

					// Each tag is added to the current row and measured. If the row then exceeds
					// widthLimit, the tag is taken out, a new row is added and the same index is
					// tried again. For example, with a limit of 1000 and widths 400, 400 and 300,
					// the third tag makes 1100, so it moves to row 1 and prevPos restarts at 300.
					for (int i = 0; i < tagArray.length; i++) {
						View tagView = mInflater.inflate(R.layout.layout_tagtextview, null);
						FreeWallUtil.setGlobalFont(mContext, tagView);

						TextView mTextView = (TextView) tagView.findViewById(R.id.textTag);
						RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) mTextView
						        .getLayoutParams();
						layParams.leftMargin = 10;
						mTextView.setLayoutParams(layParams);
						mTextView.setText(tagArray[i]);
						// String resource ids serve as keys for View.setTag(int, Object), which
						// needs ids that are unique across the app.
						mTextView.setTag(R.string.tag_1, tagArray[i]);
						mTextView.setTag(R.string.tag_2, tagIdxArray[i]);
						mTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							    AdbrixTool.retention("tag");
							    
								Intent intent = new Intent(mContext, BtnTagImageListActivity.class);
								intent.putExtra("TagNm", v.getTag(R.string.tag_1).toString());
								intent.putExtra("TagIdx", v.getTag(R.string.tag_2).toString());
								// NEW_TASK is required because mContext is the application
								// context, not an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mContext.startActivity(intent);
							}
						});

						LinearLayout lineLayout = (LinearLayout) linearTagContainer.getChildAt(linearCnt);
						lineLayout.addView(tagView);
						// measure(0, 0) passes UNSPECIFIED specs, so the measured width is the
						// tag's natural width.
						tagView.measure(0, 0);

						prevPos += tagView.getMeasuredWidth();

						// Line overflow: move this tag to a new row and retry it
						LinearLayout checkLinear = (LinearLayout) linearTagContainer.getChildAt(linearCnt);
						if (prevPos > widthLimit) {
							prevPos = 0;
							checkLinear.removeViewAt(checkLinear.getChildCount() - 1);
							linearCnt++;
							i--;

							LinearLayout tempLineLayout = new LinearLayout(mContext);
							LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lParams.topMargin = 4;
							lParams.bottomMargin = 4;
							tempLineLayout.setLayoutParams(lParams);
							linearTagContainer.addView(tempLineLayout);
						}
					}
				} else {
					imvTagDiv.setVisibility(View.GONE);
					linearTagContainerWrapper.setVisibility(View.GONE);
					linearTagContainer.setVisibility(View.GONE);

				}

				// FreeWall의 FileGubun 의 값이 g 일경우 제작자를 노출 하지 않음
				if (Utility.isEqual(mPlm.getFileGubun(), "G") || mPlm.getAuthorName().length() < 1) {
					linearSrcWrapper.setVisibility(View.GONE);
				} else {
					linearSrcWrapper.setVisibility(View.VISIBLE);
				}

				// The user link is never shown in non-user mode.
				relaUserLink.setVisibility(View.GONE);

				relaAdBanner.setOnClickListener(mOnclickListener);

				textProfileName.setText(mPlm.getAuthorName());
				textProfileWeb.setText(Html.fromHtml("<U>" + mPlm.getAuthorPhoto() + "</U>"));

				if (mPlm.getAuthorImg() != null && mPlm.getAuthorImg().length() > 0) {
					imageLoader.displayImage(mPlm.getAuthorImg(), imgViewProfilePic, options2);
				}

			}

		}
	}

	public void setUserMode() {
	}



	DisplayImageOptions options;
	DisplayImageOptions options2;

	/**
	 * Updates only textDownCnt, which is visible in user mode; it needs onCreateView to have run.
	 */
	public void refreshDnCnt(String count) {
		textDownCnt.setText(count);
	}

	/**
	 * Maps license codes 0 to 7 to their drawables, and 9 reuses licence_00. Any other number
	 * gives -1.
	 */
	private int getLicenseIcon(String num) {
		int charOfLicenceIcon = -1;
		switch (Integer.parseInt(num)) {
			case 0:
				charOfLicenceIcon = R.drawable.detail_licence_00;
				break;
			case 1:
				charOfLicenceIcon = R.drawable.detail_licence_01;
				break;
			case 2:
				charOfLicenceIcon = R.drawable.detail_licence_02;
				break;
			case 3:
				charOfLicenceIcon = R.drawable.detail_licence_03;
				break;
			case 4:
				charOfLicenceIcon = R.drawable.detail_licence_04;
				break;
			case 5:
				charOfLicenceIcon = R.drawable.detail_licence_05;
				break;
			case 6:
				charOfLicenceIcon = R.drawable.detail_licence_06;
				break;
			case 7:
				charOfLicenceIcon = R.drawable.detail_licence_07;
				break;
			case 9:
				charOfLicenceIcon = R.drawable.detail_licence_00;
				break;
		}

		return charOfLicenceIcon;
	}

	/**
	 * The getView() check means the viewer opens only while the fragment has a view. It receives
	 * imgBackUrl as originalSrc.
	 */
	private void moveToViewer() {

		if (mPlm != null && getView() != null) {

			Intent intent = new Intent(mContext, BigImageActivity.class);
			intent.putExtra("originalSrc", mPlm.getImgBackUrl());
			startActivity(intent);
		}
	}
	
	/**
	 * True shows frameImgWrapper and hides the content block; false does the reverse.
	 */
	public void isPremium(boolean duePremiumImage) {
		if (duePremiumImage) {
			frameImgWrapper.setVisibility(View.VISIBLE);
			linearContentsWrapper.setVisibility(View.GONE);
		} else {
			frameImgWrapper.setVisibility(View.GONE);
			linearContentsWrapper.setVisibility(View.VISIBLE);
		}
	}
	
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				// A premium image opens the viewer only when premiumDate parses to a nonzero
				// value. Other images always try to open it, and moveToViewer itself ignores a
				// null model.
				case R.id.imgViewDetail:
					if (mPlm != null) {
						if (Utility.isEqual("Y", mPlm.getPremium())) {
							if (Utility.parseInt(Constans.premiumDate) != 0) {
								moveToViewer();
							}
						} else {
							moveToViewer();
						}
					} else {
						moveToViewer();
					}
					break;
				case R.id.textProfileWeb:
					clickTextProfileWeb();
					break;
				case R.id.relaAdBanner:
					// The release type picks the outlink log type: "playstore" gives POUTLINK,
					// "tstore" gives TOUTLINK, and anything else gives KOUTLINK.
					String releaseType = ((WallpaperApplication)mContext).getReleaseType();

					String outLinkType = "KOUTLINK";
					if (Utility.isEqual(releaseType, "playstore")) {
						outLinkType = "POUTLINK";
					} else if (Utility.isEqual(releaseType, "tstore")) {
						outLinkType = "TOUTLINK";
					}
					
					String writerType = "W";
					if (isUser) {
						writerType = "U";
					}
					
					if (mPlm != null) {
						FreeWallUtil.sendOutlinkCnt(mContext, mPlm.getIdx(), outLinkType, writerType);
						// The leading "" turns a null URL into the text "null" instead of passing
						// null to Uri.parse.
						Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + mPlm.getOutLinkUrl()));
						startActivity(webIntent);
					}					
					break;
				case R.id.relaUserLink:
					if (mPlm != null) {
						Intent intent = new Intent(mContext, OneLineListActivity.class);
						intent.putExtra("memberIdx", mPlm.getMemberInfoIdx());
						startActivity(intent);
					}
					break;
				case R.id.textHeartCnt:
					// Only one heart per image: a second tap only shows a toast saying a heart was
					// already given.
					if (isHeart) {
						Utility.showToast(mContext, "이미 하트를 주셨습니다.");
					} else {
						if (mPlm != null) {
							// In the MYBG category the heart is logged and stored by imgNum,
							// otherwise by idx, matching the two keys setData checks.
							if (Utility.isEqual(Constans.category, "MYBG")) {
								FreeWallUtil.sendCountLog(mContext, mPlm.getImgNum(), "ADDHEART", "U", null, null);
								ProjectSetting.setHeartIdx(mContext, mPlm.getImgNum());
							} else {
								FreeWallUtil.sendCountLog(mContext, mPlm.getIdx(), "ADDHEART", "U", null, null);
								ProjectSetting.setHeartIdx(mContext, mPlm.getIdx());
							}
							
						}
						
						AdbrixTool.retention("heart");
						isHeart = true;
						// isFirst is false, so the shown count goes up by one.
						heartAction(isHeart, false);
					}
					break;
				default:
					break;
			}

		}
	};
	


	/**
	 * Opens the visible profile text as a URL. Any exception, such as no app to handle the link,
	 * is caught and ignored.
	 */
	void clickTextProfileWeb() {
		try {
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + textProfileWeb.getText()));
			startActivity(webIntent);
		} catch (Exception e) {
		}

	}
}
