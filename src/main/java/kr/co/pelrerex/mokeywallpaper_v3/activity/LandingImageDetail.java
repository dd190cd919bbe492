/*
 * Shows one wallpaper's detail screen and drives every action on it. onCreate binds the views and
 * starts a request for the photo detail; the response listener builds the PhotoListModel PLM and
 * calls setData, which fills the views, lays out tag rows and sends a SHOW count log wired to
 * refreshHandler. When that handler gets a message with what 1000, an InfoUpdater task applies the
 * returned counts and favorite state. Button clicks all go through the shared mOnClickListener,
 * which downloads, shares, favorites, hearts or reports the current PLM. Favorites, hearts and
 * reports made here are also stored locally, so their on-screen state can be restored.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import kr.co.torsafen.common.ActivityPreference;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.http.HttpFileDownloader;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ad.HybridAdControl;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.DetailInfoModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.ExceptionBgDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumHelpDialog;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.KakaoUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.StoryLink;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreewallImageDownloader;

/**
 * Activity fed by intent extras "image_flag" and "image_idx". Nearly every handler reads PLM,
 * which is only set once the detail response arrives, so clicks that reach PLM must come after
 * setData has run.
 */
public class LandingImageDetail extends FreeWallBaseActivity {

    /**
     * Running width of the tag row now being filled, in pixels. It is reset to 0 each time a tag
     * starts a new row.
     */
    int prevPos = 0;
    int heightLevel = 0;
    /**
     * Widest a tag row may grow before the next tag moves to a new row: the display width minus
     * 80. A 1080 px display gives 1000.
     */
    int widthLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets shared static state in Constans on entry, before any view or request work starts.
        Constans.isOneLine = false;

        setContentView(R.layout.activity_landing_image_detail);
        // Clears the static landing flag when it is set, so this landing is treated as handled.
        if (Constans.LANDING_FLAG_VAL !=null)
            Constans.LANDING_FLAG_VAL=null;

        imageLoader = ImageLoader.getInstance();

        // options caches the main image in memory and on disk and clears the view before loading.
        // It shows no placeholder.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();

        // options2 is used for author profile pictures. It shows the detail_thumb drawable while
        // loading, on failure and for an empty URI.
        options2 = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.detail_thumb)
                .showImageOnFail(R.drawable.detail_thumb)
                .showImageForEmptyUri(R.drawable.detail_thumb)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();

        // Both extras are sent as request parameters and count-log parameters. A null flag makes
        // isUser false, so the screen takes the non-user branch in setData.
        flag = getIntent().getStringExtra("image_flag");
        index = getIntent().getStringExtra("image_idx");
        // Flag "U" switches setData to the user-post layout: the report button, the original
        // author fields and both count views are shown, and tag rows are hidden.
        isUser = Utility.isEqual(flag,"U");

        LL.d("SEO", "Landing Idx  : " + index );

        btnSetBackground = (ImageButton) findViewById(R.id.btnSetBackground);
        btnDownToPhone = (ImageButton) findViewById(R.id.btnDownToPhone);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
        bannerLayout = (HybridAdControl) findViewById(R.id.bannerLayout);
        linearTagContainer = (LinearLayout) findViewById(R.id.linearTagContainer);
        linearTagContainerWrapper = (LinearLayout) findViewById(R.id.linearTagContainerWrapper);
        imvTagDiv = (ImageView) findViewById(R.id.imvTagDiv);
        btnReport = (ImageButton) findViewById(R.id.btnReport);

        // The ad view is shown here and again in every onResume, since onPause hides the banner.
        bannerLayout.showAdView(this);

        linearFunction = (LinearLayout) findViewById(R.id.linearFunction);
        linearPremiumBtn = (LinearLayout) findViewById(R.id.linearPremiumBtn);

        relaLicenseWrapper = (RelativeLayout) findViewById(R.id.relaLicenseWrapper);
        linearSrcWrapper = (LinearLayout) findViewById(R.id.linearSrcWrapper);
        imvLoadImg = (ImageView) findViewById(R.id.imvLoadImg);


        btnWhatPremium = (Button) findViewById(R.id.btnWhatPremium);
        btnGetPremium = (Button) findViewById(R.id.btnGetPremium);
        btnSetBackground.setOnClickListener(mOnClickListener);
        btnDownToPhone.setOnClickListener(mOnClickListener);
        btnShare.setOnClickListener(mOnClickListener);
        btnFavorite.setOnClickListener(mOnClickListener);
        btnWhatPremium.setOnClickListener(mOnClickListener);
        btnGetPremium.setOnClickListener(mOnClickListener);

        PLM = new PhotoListModel();

        // Computed before any tags are laid out, because the wrapping loop in setData compares
        // prevPos against it.
        widthLimit = ((WallpaperApplication) getApplicationContext()).getDisplayWidth() - 80;
        linearBottom = (LinearLayout) findViewById(R.id.linearBottom);

        linear_sharelayout = (LinearLayout) findViewById(R.id.linear_sharelayout);
        btn_share_kakaotalk = (LinearLayout) findViewById(R.id.btn_share_kakaotalk);
        btn_share_kakaoStory = (LinearLayout) findViewById(R.id.btn_share_kakaoStory);
        btn_share_etc = (LinearLayout) findViewById(R.id.btn_share_etc);

        btn_share_kakaotalk.setOnClickListener(mOnClickListener);
        btn_share_kakaoStory.setOnClickListener(mOnClickListener);
        btn_share_etc.setOnClickListener(mOnClickListener);

        // Raises the bottom bar and banner over the scrolling content so the layout does not cover
        // them.
        linearBottom.bringToFront();
        bannerLayout.bringToFront();
        bannerLayout.invalidate();
        linearBottom.invalidate();

        // Runs last so that every view and listener is ready before the asynchronous response can
        // call setData.
        getImageDetailData();
        FreeWallUtil.sendStatLog(getApplicationContext(), "PHOTO_DETAIL");
    }

    /**
     * Shows (true) or hides (false) the share panel with a slide animation. Visibility is set
     * right after the animation starts, so a hidden panel still plays the slide-out.
     */
    private void controlShareLayout(boolean flag) {
        Animation slide;
        if (flag) {
            slide = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
            // Starts the slide 10 ms after the call.
            slide.setStartOffset(10);
            linear_sharelayout.startAnimation(slide);
            linear_sharelayout.setVisibility(View.VISIBLE);
        } else {
            slide = AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom);
            slide.setStartOffset(10);
            linear_sharelayout.startAnimation(slide);
            linear_sharelayout.setVisibility(View.GONE);
        }
    }
    /**
     * Accessors for the isActive field, which starts true. No code in this class reads it.
     */
    public boolean isActive() {
        return isActive;
    }
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }
    /**
     * Releases the banner ad before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (bannerLayout != null) {
            bannerLayout.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses the banner ad and hides it while the screen is not in front.
     */
    @Override
    protected void onPause() {
        if(bannerLayout != null) {
            bannerLayout.onPause();
        }

        // Hidden here so the banner stays out of view until onResume shows it and reloads the ad.
        if(bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        super.onPause();
    }

    /**
     * Resumes and shows the banner again. Any open share panel is closed, so the screen always
     * comes back without it.
     */
    @Override
    protected void onResume() {
        if(bannerLayout != null) {
            bannerLayout.onResume();
        }
        // Closing here means a share panel left open before launching a share app does not stay
        // open on return.
        if (linear_sharelayout.getVisibility() == View.VISIBLE) {
            controlShareLayout(false);
        }

        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.showAdView(this);
        }

        super.onResume();
    }

    /**
     * A back press first closes an open share panel; only a second press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (linear_sharelayout.getVisibility() == View.VISIBLE) {
            controlShareLayout(false);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Requests wp_photo_detail.json with idx and photoFlag from the intent.
     * getImageDetailDataListener handles the result and calls setData on success.
     */
    private void getImageDetailData() {
        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(),
                "wp_photo_detail.json");
        requestData.addParam("idx", index);
        requestData.addParam("photoFlag", flag);
        requestData(parser, requestData, getImageDetailDataListener);
    }
    /**
     * Fills the screen from PLM once the detail response has arrived. Two layouts share these
     * views: user posts (isUser) show the original author and both counters, and other photos show
     * tag rows and a single download counter. It ends with a SHOW count log whose reply updates
     * favorite and count state through refreshHandler.
     */
    private void setData() {

        // These views are looked up only here, so they stay null until the first successful
        // response. The click handlers and heartAction that use them therefore depend on setData
        // having run.
        imgViewDetail = (ImageView) findViewById(R.id.imgViewDetail);
        textDownCnt = (TextView) findViewById(R.id.textDownCnt);
        textHeartCnt = (TextView) findViewById(R.id.textHeartCnt);
        textDownCntAlone = (TextView) findViewById(R.id.textDownCntAlone);
        relaAdBanner = (RelativeLayout) findViewById(R.id.relaAdBanner);
        textAdTitle = (TextView) findViewById(R.id.textAdTitle);
        textTitle = (TextView) findViewById(R.id.textTitle);
        textResolution = (TextView) findViewById(R.id.textResolution);
        linearTagContainer = (LinearLayout) findViewById(R.id.linearTagContainer);
        textLicense = (TextView) findViewById(R.id.textLicense);
        imvLicenseIcon = (ImageView) findViewById(R.id.imvLicenseIcon);
        textIdLink = (TextView) findViewById(R.id.textIdLink);
        textUserStat = (TextView) findViewById(R.id.textUserStat);
        imgViewProfilePic = (ImageView) findViewById(R.id.imgViewProfilePic);
        textProfileName = (TextView) findViewById(R.id.textProfileName);
        textProfileWeb = (TextView) findViewById(R.id.textProfileWeb);
        linearContentsWrapper = (LinearLayout) findViewById(R.id.linearContentsWrapper);
        imvPremiumBadge = (ImageView) findViewById(R.id.imvPremiumBadge);
        licenseDiv = (ImageView) findViewById(R.id.licenseDiv);
        frameImgWrapper = (FrameLayout) findViewById(R.id.frameImgWrapper);
        relaUserLink = (RelativeLayout)findViewById(R.id.relaUserLink);

        textProfileWeb.setOnClickListener(mOnClickListener);
        relaUserLink.setOnClickListener(mOnClickListener);

        // Sizes the image view to the full display width and scales its height by the image's
        // aspect ratio.
        int winWidth = ((WallpaperApplication) getApplicationContext()).getDisplayWidth();
        FrameLayout.LayoutParams lpLayout = (FrameLayout.LayoutParams) imgViewDetail.getLayoutParams();

        lpLayout.width = winWidth;
        // Example: on a 1080 px display with a 2160 x 3840 image, ratio = 1080 / 2160 = 0.5 and
        // height = 3840 * 0.5 = 1920.
        float ratio = (float) lpLayout.width / Float.parseFloat(PLM.getImgWidth() + "");
        lpLayout.height = (int) (Integer.parseInt(PLM.getImgHeight()) * ratio);

        imgViewDetail.setLayoutParams(lpLayout);


        // Loads the main image asynchronously once the view has its final size.
        imageLoader.displayImage(PLM.getImgInfoUrl(), imgViewDetail, options);
        textDownCnt.setText(PLM.getSaveCnt());
        textTitle.setText(PLM.getImgTitle());
        textLicense.setText(PLM.getLicenseTxt());
        textResolution.setText(PLM.getImgWidth() + " * " + PLM.getImgHeight());
        textProfileName.setText(PLM.getAuthorName());
        textDownCnt.setText(PLM.getSaveCnt());
        textDownCntAlone.setText(PLM.getSaveCnt());

        textHeartCnt.setText(PLM.getHeartCnt());
        textHeartCnt.setOnClickListener(mOnClickListener);

        // A heart is already counted when this idx appears in the locally stored heart list.
        // heartAction with isFirst true only restyles the counter and keeps the number.
        if (ProjectSetting.getHeartIdx(this).contains(PLM.getIdx())) {
            isHeart = true;
        } else {
            isHeart = false;
        }
        // heartAction also calls setClaimBtn, so the report icon state is set here as well.
        heartAction(isHeart, true);

        // Skips loading when the author image URL is null or empty, so the placeholder from
        // options2 stays in place.
        if (PLM.getAuthorImg() != null && PLM.getAuthorImg().length() > 0) {
            imageLoader.displayImage(PLM.getAuthorImg(), imgViewProfilePic, options2);
        }
        textProfileWeb.setText(Html.fromHtml("<U>" + PLM.getAuthorPhoto() + "</U>"));
        textIdLink.setText(Html.fromHtml("<U>" + PLM.getNickName() + "</U>"));
        int licenseIcon = getLicenseIcon(PLM.getLicense());

        if (licenseIcon == 4) {
            relaLicenseWrapper.setVisibility(View.VISIBLE);
            textLicense.setText(PLM.getLicenseTxt());
            imvLicenseIcon.setImageResource(licenseIcon);
            licenseDiv.setVisibility(View.VISIBLE);
        } else {
            licenseDiv.setVisibility(View.GONE);
            relaLicenseWrapper.setVisibility(View.GONE);
        }
        imgViewDetail.setOnClickListener(mOnClickListener);

        // The inflater is used for the tag views in the non-user branch below.
        LayoutInflater inflater = LayoutInflater.from(this);
        String mDate = Constans.premiumDate;
        // The premium gate shows only when the photo is premium and Constans.premiumDate is "0" or
        // empty. In that case isPremium(true) swaps the content and function bar for the premium
        // buttons. Any other date shows the photo normally, but still with the badge.
        boolean isPremium = Utility.isEqual(PLM.getPremium(), "Y");
        boolean isExpired = Utility.isEqual(mDate, "0") || Utility.isEqual(mDate, "");
        if (isPremium) {
            imvPremiumBadge.setVisibility(View.VISIBLE);
            if (isExpired) {
                isPremium(true);
            } else {
                isPremium(false);
            }
        } else {
            imvPremiumBadge.setVisibility(View.GONE);
            isPremium(false);
        }
        // The outbound-link banner appears only when PLM's out-link flag is "Y". Its title text
        // comes from PLM.
        if (Utility.isEqual(PLM.getOutLinkYn(), "Y")) {
            relaAdBanner.setVisibility(View.VISIBLE);
            textAdTitle.setText(PLM.getOutLinktxt());
        } else {
            relaAdBanner.setVisibility(View.GONE);
        }

        // User-post branch. Tags are hidden, the member link and report button are shown, and the
        // original author's name, page and picture replace the default author fields.
        if (isUser) {
            imvTagDiv.setVisibility(View.GONE);
            linearTagContainerWrapper.setVisibility(View.GONE);
            linearTagContainer.setVisibility(View.GONE);
            relaUserLink.setVisibility(View.VISIBLE);
            btnReport.setVisibility(View.VISIBLE);
            btnReport.setOnClickListener(mOnClickListener);
            textProfileName.setText(PLM.getOrgAuthorName());
            textProfileWeb.setText(Html.fromHtml("<U>" + PLM.getOrgAuthorPhoto() + "</U>"));
            // The source block is hidden for file type "G" or an empty original author name. A
            // null name falls through to the inner check, which hides it as well.
            if (Utility.isEqual(PLM.getFileGubun(), "G") || (PLM.getOrgAuthorName() != null && PLM.getOrgAuthorName().length() < 1)) {
                linearSrcWrapper.setVisibility(View.GONE);
            } else {
                if (PLM.getOrgAuthorName() != null) {
                    linearSrcWrapper.setVisibility(View.VISIBLE);
                } else {
                    linearSrcWrapper.setVisibility(View.GONE);
                }

            }
                // Out-link clicks are wired in both branches, but the banner is only visible when
                // the out-link flag is "Y".
                relaAdBanner.setOnClickListener(mOnClickListener);
                textProfileName.setText(PLM.getOrgAuthorName());
                textProfileWeb.setText(Html.fromHtml("<U>" + PLM.getOrgAuthorPhoto() + "</U>"));
                if (PLM.getOrgAuthorImg() != null && PLM.getOrgAuthorImg().length() > 0) {
                    imageLoader.displayImage(PLM.getOrgAuthorImg(), imgViewProfilePic, options2);
                }
                // User posts show both the download and the heart counter. The non-user branch
                // shows only the stand-alone download count.
                textDownCntAlone.setVisibility(View.GONE);
                textDownCnt.setVisibility(View.VISIBLE);
		        textHeartCnt.setVisibility(View.VISIBLE);
        } else {
		    // Non-user branch. The heart counter is hidden, so hearts can only be given on user
		    // posts.
		    textDownCntAlone.setVisibility(View.VISIBLE);
		    textDownCnt.setVisibility(View.GONE);
		    textHeartCnt.setVisibility(View.GONE);

            // Calls length() on the tag string, so PLM's tag is expected to be non-null for
            // non-user photos.
            if (PLM.getTag().length() != 0) {
                imvTagDiv.setVisibility(View.VISIBLE);
                linearTagContainerWrapper.setVisibility(View.VISIBLE);
                linearTagContainer.setVisibility(View.VISIBLE);

                // Tags and tag indexes are parallel comma lists. Tag i opens the list for
                // tagsIdx[i], so both lists need the same number of entries.
                String tags[] = PLM.getTag().split(",");
                String tagsIdx[] = PLM.getTagIdx().split(",");
                int childIdx = 0;

                // The first row is added before the loop, because the loop always appends to the
                // row at childIdx.
                LinearLayout layout = new LinearLayout(this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                param.topMargin = 4;
                param.bottomMargin = 4;
                layout.setLayoutParams(param);
                linearTagContainer.addView(layout);

                // Each pass inflates one tag and appends it to the current row, then measures it.
                // If the row now exceeds widthLimit, the tag is removed, a new row is opened and i
                // is decremented, so the same tag is placed again in the new row.
                for (int i = 0; i < tags.length; i++) {
                    View tagTextView = inflater.inflate(R.layout.layout_tagtextview, null);
                    FreeWallUtil.setGlobalFont(getApplicationContext(), tagTextView);

                    TextView tag = (TextView) tagTextView.findViewById(R.id.textTag);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tag.getLayoutParams();

                    params.leftMargin = 10;
                    tag.setLayoutParams(params);

                    tag.setText(tags[i]);
                    // The tag text and its idx are stored on the view, so the shared click
                    // listener below can read them back without capturing the loop variable.
                    tag.setTag(R.string.tag_1, tags[i]);
                    tag.setTag(R.string.tag_2, tagsIdx[i]);

                    // Opens the tag's image list. CLEAR_TOP reuses an existing
                    // TagImageListActivity on the back stack instead of stacking a second one.
                    tag.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(LandingImageDetail.this.getApplicationContext(), TagImageListActivity.class);
                            intent.putExtra("TagNm", view.getTag(R.string.tag_1).toString());
                            intent.putExtra("TagIdx", view.getTag(R.string.tag_2).toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            LandingImageDetail.this.startActivity(intent);
                        }
                    });
                    ((LinearLayout) linearTagContainer.getChildAt(childIdx)).addView(tagTextView);
                    // measure(0, 0) asks for the unconstrained width, so the tag's natural width
                    // is added to the row total.
                    tagTextView.measure(0, 0);
                    prevPos += tagTextView.getMeasuredWidth();

                    LinearLayout child = (LinearLayout) linearTagContainer.getChildAt(childIdx);
                    // Tag overflows the row: move it to a new row
                    if (prevPos > widthLimit) {
                        // Example with widthLimit 1000 and tags 400, 350, 300 wide: the totals are
                        // 400, 750, then 1050. The third tag is removed, and after i-- it is
                        // placed in row two, where prevPos becomes 300.
                        prevPos = 0;
                        child.removeViewAt(child.getChildCount() - 1);
                        i--;

                        LinearLayout layoutCrt = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams paramsCrt = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        paramsCrt.topMargin = 4;
                        paramsCrt.bottomMargin = 4;

                        layoutCrt.setLayoutParams(paramsCrt);
                        linearTagContainer.addView(layoutCrt);
                        // Points later tags at the row just added. It has to advance together with
                        // addView so getChildAt(childIdx) returns the new row.
                        childIdx++;
                    }

                }
            } else {
                imvTagDiv.setVisibility(View.GONE);
                linearTagContainerWrapper.setVisibility(View.GONE);
                linearTagContainer.setVisibility(View.GONE);

            }

            // The source block is hidden for file type "G" or an empty author name.
            if (Utility.isEqual(PLM.getFileGubun(), "G") || PLM.getAuthorName().length() < 1) {
                linearSrcWrapper.setVisibility(View.GONE);
            } else {
                linearSrcWrapper.setVisibility(View.VISIBLE);
            }

            // The member link is only used for user posts.
            relaUserLink.setVisibility(View.GONE);
                relaAdBanner.setOnClickListener(mOnClickListener);
                textProfileName.setText(PLM.getAuthorName());
                if (PLM.getAuthorImg() != null && PLM.getAuthorImg().length() > 0) {
                    imageLoader.displayImage(PLM.getAuthorImg(), imgViewProfilePic, options2);
                }

                textProfileWeb.setText(Html.fromHtml("<U>" + PLM.getAuthorPhoto() + "</U>"));
            }


        // Count-log reply goes to refreshHandler, which on what 1000 starts InfoUpdater to apply
        // fresh counts and favorite state.
        FreeWallUtil.sendCountLog(LandingImageDetail.this, PLM.getIdx(), "SHOW", flag, null, refreshHandler);
    }
    /**
     * Styles the heart counter and updates its number. isAdd picks the on or off look. isFirst
     * keeps the shown number, and otherwise it is raised by one (add) or lowered by one (remove).
     * The result is written back to PLM, and the report icon is refreshed.
     */
    private void heartAction(boolean isAdd, boolean isFirst) {
        String result = "";
        if (isAdd) {
            textHeartCnt.setBackgroundResource(R.drawable.btn_heart_on);
            textHeartCnt.setTextColor(Color.parseColor("#f85b5b"));
            if (isFirst) {
                // The counter text is parsed after commas are removed. Example: "1,234" becomes
                // 1234, so an added heart gives "1235", which is passed to makeStringComma.
                int tempResult = Integer.parseInt((textHeartCnt.getText() + "").replace(",", ""));
                result = tempResult + "";
            } else {
                int tempResult = Integer.parseInt((textHeartCnt.getText() + "").replace(",", ""));
                result = (tempResult + 1) + "";
            }
        } else {
            textHeartCnt.setBackgroundResource(R.drawable.btn_heart_off);
            textHeartCnt.setTextColor(Color.parseColor("#ffffff"));
            if (isFirst) {
                int tempResult = Integer.parseInt((textHeartCnt.getText() + "").replace(",", ""));
                result = tempResult + "";
            } else {
                int tempResult = Integer.parseInt((textHeartCnt.getText() + "").replace(",", ""));
                result = (tempResult - 1) + "";
            }
        }
        textHeartCnt.setText(FreeWallUtil.makeStringComma(result));
        // The formatted counter text is stored back on PLM, keeping the model in step with the
        // view.
        PLM.setHeartCnt(textHeartCnt.getText() + "");
        setClaimBtn();
    }

    /**
     * Opens BigImageActivity with the image's back URL as "originalSrc". It is triggered by
     * tapping the detail image.
     */
    private void moveToViewer() {
        Intent intent = new Intent(this, BigImageActivity.class);
        intent.putExtra("originalSrc", PLM.getImgBackUrl());
        startActivity(intent);
    }

    /**
     * true shows the premium gate: the image wrapper and premium buttons appear, and the content
     * and function bar are hidden. false shows the reverse.
     */
    private void isPremium(boolean flag) {
        if (flag) {
            frameImgWrapper.setVisibility(View.VISIBLE);
            linearContentsWrapper.setVisibility(View.GONE);
            linearFunction.setVisibility(View.GONE);
            linearPremiumBtn.setVisibility(View.VISIBLE);
        } else {
            frameImgWrapper.setVisibility(View.GONE);
            linearContentsWrapper.setVisibility(View.VISIBLE);
            linearFunction.setVisibility(View.VISIBLE);
            linearPremiumBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Index 0 is the talk link, 1 is the story link and 2 is the system share sheet. Without a
     * cached share URL, the index is saved in shareModeIdx and the URL is requested first.
     */
    private void choiceShareAction(int index) {
        // mShareUrl is cached for the life of the activity, so only the first share triggers a
        // request.
        if (mShareUrl != null && mShareUrl.length() > 0) {
            switch (index) {
                case 0:
                    shareKakaoTalkLink(mShareUrl);
                    break;
                case 1:
                    shareKakaoStoryLink(mShareUrl);
                    break;
                case 2:
                    shareBg(mShareUrl);
                    break;
                default:
                    break;
            }
        } else {
            // Fetch the share URL first; the listener resumes this action
            shareModeIdx = index;
            getShaerUrl(PLM.getIdx(), flag);
        }

    }

    /**
     * Maps the numeric license code to its drawable: 0 and 9 share detail_licence_00, and 1 to 7
     * map to their own icons. Any other code returns -1. Integer.parseInt throws on a null or
     * non-numeric code.
     */
    private int getLicenseIcon(String licenseType) {
        int resId = -1;
        switch (Integer.parseInt(licenseType)) {
            case 0:
            case 9:
                resId = R.drawable.detail_licence_00;
                break;
            case 1:
                resId = R.drawable.detail_licence_01;
                break;
            case 2:
                resId = R.drawable.detail_licence_02;
                break;
            case 3:
                resId = R.drawable.detail_licence_03;
                break;
            case 4:
                resId = R.drawable.detail_licence_04;
                break;
            case 5:
                resId = R.drawable.detail_licence_05;
                break;
            case 6:
                resId = R.drawable.detail_licence_06;
                break;
            case 7:
                resId = R.drawable.detail_licence_07;
                break;
        }
        return resId;
    }

    /**
     * Sends a text share that contains the landing URL through the system chooser, logs a SHARE
     * count and hides the banner. onResume shows the banner again.
     */
    private void shareBg(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "[무료배경화면] 혼자보기 아까운 배경화면 공유! \n\n" + url);
        startActivity(Intent.createChooser(intent, "Choose"));
        FreeWallUtil.sendCountLog(LandingImageDetail.this, PLM.getIdx(), "SHARE", flag, null, null);
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes flag, idx and the list image URL to KakaoUtility, which builds the talk link.
     */
    private void shareKakaoTalkLink(String url) {
        String idx = PLM.getIdx();
        String imgListUrl = PLM.getImgListUrl();
        KakaoUtility.shareKakaoTalkLink(LandingImageDetail.this, flag, idx, imgListUrl);
    }

    /**
     * Opens a story-link share with the landing URL and the original image. If StoryLink reports
     * no usable target app, only an OK dialog is shown.
     */
    private void shareKakaoStoryLink(String url) {
        StoryLink storyLink = StoryLink.getLink(getApplicationContext());
        if (!storyLink.isAvailableIntent()) {
            new AlertDialog.Builder(this)
                    .setTitle("확인")
                    .setMessage("카카오 스토리가 설치되어 있지 않거나, 낮은 버전입니다.\n카카오 스토리를 새로 설치 해 주세요.")
                    .setNeutralButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create().show();
            return;
        }

        // Link metadata: a title, the original image URL as a one-element array, and type
        // "article".
        Map<String, Object> urlInfo = new Hashtable<String, Object>(1);
        urlInfo.put("title", "무료배경화면");
        urlInfo.put("imageurl", new String[]{PLM.getImgOrgUrl()});
        urlInfo.put("type", "article");

        // The package version name is looked up inside the try. NameNotFoundException is printed
        // and nothing is shared, but the KAKAOSTORYSHARE count log above it has already been sent.
        try {
            FreeWallUtil.sendCountLog(LandingImageDetail.this, PLM.getIdx(), "KAKAOSTORYSHARE", flag, null, null);
            storyLink.openKakaoLink(this,
                    "[무료배경화면] 혼자보기 아까운 배경화면 공유!\n" + url,
                    getPackageName(),
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
                    "손글씨 배경 최강자! 안드로이드 무료 APP ★무료배경화면★",
                    "UTF-8",
                    urlInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves every button on the screen, chosen by view id. Most cases close an open
     * share panel before acting, so the panel never stays over another screen or dialog.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Branches on the clicked view's id.
            switch (view.getId()) {
                // Set-as-wallpaper. On API 16 and up it always downloads for the crop or
                // SetBackgroundActivity path. Below that, the exception model first shows
                // ExceptionBgDialog, whose setBgHandler continues with saveTemp(PLM, true).
                case R.id.btnSetBackground:
                    if (linear_sharelayout.getVisibility() == View.VISIBLE) {
                        controlShareLayout(false);
                    }
                    FreeWallUtil.sendCountLog(LandingImageDetail.this, PLM.getIdx(), "BACK", flag, null, null);
                    /** version check - API 16 (4.1) and up, under */
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        /**  API 16 and up   */
                        saveTemp(PLM, false);
                    } else {
                        /** under API 16 */
                        // 예외 모델 처리
                        if (Utility.isEqual(Constans.exceptionModel, "Y")) {
                            // 예외모델
                            ExceptionBgDialog eBg = new ExceptionBgDialog(LandingImageDetail.this);
                            eBg.setHandler(setBgHandler);
                            eBg.show();
                        } else {
                            saveTemp(PLM, true);
                        }
                    }
                    break;
                // Saves the image to the device through FreewallImageDownloader. Completion is
                // reported to refreshViewHandelr.
                case R.id.btnDownToPhone:
                    if (linear_sharelayout.getVisibility() == View.VISIBLE) {
                        controlShareLayout(false);
                    }
                    saveToMyPhone(PLM);
                    break;
                // Toggles the share panel. The three share buttons inside it call
                // choiceShareAction.
                case R.id.btnShare:
                    if (linear_sharelayout.getVisibility() == View.VISIBLE) {
                        controlShareLayout(false);
                    } else {
                        controlShareLayout(true);

                    }
                    break;
                case R.id.btnFavorite:
                    if (linear_sharelayout.getVisibility() == View.VISIBLE) {
                        controlShareLayout(false);
                    }
                    String tempIdx = PLM.getIdx();
                    // The button's tag holds the favorite state as "Y" or "N". A null tag counts
                    // as "N".
                    boolean isAdd = Utility.isEqual(view.getTag() != null ? view.getTag().toString() : "N", "Y");
                    if (isAdd) {
                        Utility.showToast(LandingImageDetail.this, "이미 추가된 이미지 입니다.");
                    } else {
                        FreeWallUtil.sendCountLog(LandingImageDetail.this, PLM.getIdx(), "LIKINGCOUNT", flag, null, null);
                        if (LoginManager.isLogin(LandingImageDetail.this)) {
                            // 로그인
                            addFavorite(tempIdx, flag);
                        } else {
                            // Logged-out users keep favorites locally, capped by a counter checked
                            // with == 30. Below 30 the counter is incremented and idx + "|" is
                            // appended to a pipe-terminated list, for example "12|" becomes
                            // "12|34|".
                            if (ProjectSetting.getNonLoginFavoriteCnt(LandingImageDetail.this) == 30) {
                                Utility.showToast(LandingImageDetail.this, getString(R.string.nonlogintoast));
                            } else {
                                String nonUsersCanList = ProjectSetting.getNonLoginFavorite(LandingImageDetail.this);
                                int getCnt = ProjectSetting.getNonLoginFavoriteCnt(LandingImageDetail.this);
                                ProjectSetting.setNonLoginFavoriteCnt(LandingImageDetail.this, ++getCnt);
                                String newUsersCanList = nonUsersCanList + tempIdx + "|";

                                ProjectSetting.setNonLoginFavorite(LandingImageDetail.this, newUsersCanList);
                                // Marks the button as favorited right away, since the local save
                                // needs no server reply.
                                btnFavorite.setTag("Y");
                                btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
                                hideLoadingPopup();
                                Utility.showToast(LandingImageDetail.this, getString(R.string.msgCanShowFavorite));
                            }
                        }
                    }
                    break;
                case R.id.relaAdBanner:
                    if (linear_sharelayout.getVisibility() == View.VISIBLE) {
                        controlShareLayout(false);
                    }
                    // Picks the analytics code from the release type: "playstore" gives POUTLINK,
                    // "tstore" gives TOUTLINK, and anything else gives KOUTLINK. The photo's
                    // out-link URL is then opened in a viewer.
                    WallpaperApplication app = (WallpaperApplication) getApplicationContext();
                    String analyticsGubun = Utility.isEqual(app.getReleaseType(), "playstore") ? "POUTLINK" :
                            (Utility.isEqual(app.getReleaseType(), "tstore") ? "TOUTLINK" : "KOUTLINK");
                    FreeWallUtil.sendOutlinkCnt(getApplicationContext(), PLM.getIdx(), analyticsGubun, flag);
                    Uri mLinkUri = Uri.parse(PLM.getOutLinkUrl() + "");
                    Intent outIntent = new Intent(Intent.ACTION_VIEW, mLinkUri);
                    startActivity(outIntent);
                    break;
                case R.id.imgViewDetail:
                    moveToViewer();
                    break;
                case R.id.relaUserLink:
                    if (linear_sharelayout.getVisibility() == View.VISIBLE) {
                        controlShareLayout(false);
                    }
                    // Opens the poster's member list by memberInfoIdx. This link is visible only
                    // on user posts.
                    Intent userLinkIntent = new Intent(LandingImageDetail.this, OneLineListActivity.class);
                    userLinkIntent.putExtra("memberIdx", PLM.getMemberInfoIdx());
                    startActivity(userLinkIntent);
                    break;
                case R.id.btnWhatPremium:
                    if (linear_sharelayout.getVisibility() == View.VISIBLE) {
                        controlShareLayout(false);
                    }
                    new PremiumHelpDialog(LandingImageDetail.this, true).show();
                    break;
                case R.id.btnGetPremium:
                    if (linear_sharelayout.getVisibility() == View.VISIBLE) {
                        controlShareLayout(false);
                    }
                    Intent mIntent = new Intent();
                    Context context = getApplicationContext();

                    mIntent = new Intent(context, PremiumActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.textProfileWeb:
                    if (linear_sharelayout.getVisibility() == View.VISIBLE) {
                        controlShareLayout(false);
                    }
                    // Opens the text shown in the author web field as a URI. That text was set
                    // from the author photo URL, wrapped in underline markup.
                    Uri mLink = Uri.parse(textProfileWeb.getText() + "");
                    Intent intent = new Intent(Intent.ACTION_VIEW, mLink);
                    startActivity(intent);
                    break;
                case R.id.textHeartCnt: //하트버튼
                    // A heart can be given once per idx. The idx is stored locally, so the check
                    // also holds after the screen is reopened.
                    if (isHeart) {
                        Utility.showToast(LandingImageDetail.this, "이미 하트를 주셨습니다.");
                    } else {
                        FreeWallUtil.sendCountLog(LandingImageDetail.this, PLM.getIdx(), "ADDHEART", flag, null, null);
                        // The idx is stored before the counter is raised, so a fast second tap
                        // also sees isHeart true.
                        ProjectSetting.setHeartIdx(LandingImageDetail.this, PLM.getIdx());
                        isHeart = true;
                        heartAction(isHeart, false);
                    }
                    break;
                case R.id.btnReport:
                    if (linear_sharelayout.getVisibility() == View.VISIBLE) {
                        controlShareLayout(false);
                    }
                    String idx = PLM.getIdx();
                    // The stored claim list is pipe-terminated. A leading "|" makes the test match
                    // whole ids: for idx 34, "|134|" does not contain "|34|", but "|12|34|" does.
                    if (("|" + getCalimStr(LandingImageDetail.this)).contains("|" + idx + "|")) {
                        Utility.showToast(LandingImageDetail.this, "이미 신고한 배경입니다");
                    } else {
                        showReporetDialog();
                    }
                    break;
                // Each share button maps to its index for choiceShareAction.
                case R.id.btn_share_etc:
                    choiceShareAction(2);
                    break;
                case R.id.btn_share_kakaotalk:
                    choiceShareAction(0);
                    break;
                case R.id.btn_share_kakaoStory:
                    choiceShareAction(1);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * flag and index are the intent extras image_flag and image_idx. They are reused in every
     * request and count log.
     */
    String flag, index;
    /**
     * Report reasons. The chosen position (0 to 3) is sent as the claim code.
     */
    String[] reportContent = {"음란성 게시물", "저작권 침해 게시물", "부적절한 홍보 게시물", "욕설 및 비방"};

    /** VIEW UI */
    public ImageView imgViewDetail;
    public FrameLayout frameImgWrapper;
    public TextView textDownCnt, textHeartCnt,textDownCntAlone;
    public RelativeLayout relaAdBanner;
    public TextView textAdTitle;
    /** VIEW UI */

    /** CONTENTS */
    public ImageView imvPremiumBadge, licenseDiv;
    public TextView textTitle, textResolution, textLicense, textIdLink, textUserStat;
    public TextView textProfileName, textProfileWeb;
    public LinearLayout linearContentsWrapper, linearTagContainer, linearTagContainerWrapper;
    public ImageView imgViewProfilePic, imvLicenseIcon, imvTagDiv;
    /** CONTENTS */

    /** OTHER DIALOG */
    HybridAdControl bannerLayout;
    ImageButton btnSetBackground, btnDownToPhone, btnShare, btnFavorite, btnReport;
    Button btnWhatPremium, btnGetPremium;
    RelativeLayout relaLicenseWrapper;
    LinearLayout linearSrcWrapper, linearFunction, linearPremiumBtn;
    ImageView imvLoadImg;
    /** OTHER DIALOG */

    /** DATA & SERVICE */
    ImageLoader imageLoader;
    ProgressDialog mProgressDia;
    /**
     * Detail model of the current photo. It is replaced when the detail response arrives and is
     * read by almost every handler.
     */
    PhotoListModel PLM;
    public RelativeLayout relaUserLink;

    String tempPath;
    DisplayImageOptions options, options2;

    /**
     * Last DetailInfoModel received by refreshHandler. refreshViewHandelr prefers its save count
     * over PLM's.
     */
    DetailInfoModel mDim;
    /**
     * Whether the current idx already has a heart, from the local heart list. It is set in setData
     * and on a heart tap.
     */
    private boolean isHeart = false;
    private boolean isUser = false;

    LinearLayout linearBottom, linear_sharelayout;
    LinearLayout btn_share_kakaotalk, btn_share_kakaoStory, btn_share_etc;

    /**
     * Share landing URL, fetched once on the first share and then reused.
     */
    String mShareUrl;
    Uri mUri;
    private boolean isActive = true;


    /**
     * Success needs transfer id 0 and a passing response check. Each item replaces PLM, so with
     * several items the last one is shown. An empty or failed response leaves the screen unfilled.
     */
    OnResponseListener getImageDetailDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int transferId, ResponseData responseData) {
            if (transferId == 0 && RequestUtility.reponseCheck(responseData)) {
                int size = responseData.getItemArrayCount();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        PLM = new PhotoListModel().CreateDataModel(responseData, i);
                    }
                    setData();
                }
            }
        }
    };


    /**
     * Share index waiting for the share-URL reply, or -1 when none is pending.
     */
    int shareModeIdx = -1;
    /**
     * Reply to SHOW and SAVE count logs. On what 1000, the DetailInfoModel in msg.obj is cached in
     * mDim and applied by InfoUpdater.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                mDim = (DetailInfoModel) msg.obj;
                InfoUpdater upd = new InfoUpdater();
                upd.execute(mDim);
            }
        }
    };
    /**
     * Called after a save to the phone. It logs a SAVE count with the freshest save count (mDim's
     * if non-empty, otherwise PLM's) and routes the reply to refreshHandler to refresh the
     * counters.
     */
    Handler refreshViewHandelr = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                String cnt = (mDim != null && mDim.getSaveCnt().length() > 0) ? mDim.getSaveCnt() : PLM.getSaveCnt();
                FreeWallUtil.sendCountLog(LandingImageDetail.this, PLM.getIdx(), "SAVE", flag, cnt, refreshHandler);
            }
        }
    };
    /**
     * Runs on any reply from the favorite request, without checking the response, and marks the
     * photo as favorited.
     */
    OnResponseListener addFavoriteListener = new OnResponseListener() {
        @Override
        public void onResponse(int transferId, ResponseData responseData) {
            Utility.showToast(LandingImageDetail.this, getString(R.string.msgCanShowFavorite));
            btnFavorite.setTag("Y");
            btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
            hideLoadingPopup();
        }
    };

    /**
     * Continues the set-background flow after ExceptionBgDialog sends what 1000, using the
     * attach-data path.
     */
    Handler setBgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                saveTemp(PLM, true);
            }
        }
    };
    /**
     * Report reason picked in the dialog, or -1 when none is picked.
     */
    int reportPos = -1;
    /**
     * Caches the returned URL and, if it is non-empty, replays the pending share. shareModeIdx is
     * cleared in every case, so a failed fetch drops the request.
     */
    OnResponseListener getShaerUrlListener = new OnResponseListener() {
        @Override
        public void onResponse(int transferId, ResponseData responseData) {
            mShareUrl = responseData.getItemValue("shareLandingUrl");
            if (mShareUrl != null && mShareUrl.length() > 0)
                choiceShareAction(shareModeIdx);
            shareModeIdx = -1;
        }
    };

    /**
     * On what 1000 the claim is done: the idx is appended to the local claim list, which blocks a
     * second report, and the button switches to its done icon.
     */
    Handler claimHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DetailInfoModel dm = (DetailInfoModel) msg.obj;
            if (msg.what == 1000) {
                Utility.showToast(LandingImageDetail.this, "신고가 완료 되었습니다.");
                String userClaim = getCalimStr(LandingImageDetail.this);
                setCalimStr(LandingImageDetail.this, userClaim + dm.getIdx() + "|");
                getCalimStr(LandingImageDetail.this);
                btnReport.setImageResource(R.drawable.detail_btn_06_d_icon);
                hideLoadingPopup();
            }
        }
    };
    /** DATA & SERVICE */

    private static final boolean setCalimStr(Activity context, String pluspath) {
        // Saves the whole pipe-terminated claim list under one preference key.
        return ActivityPreference.setPreferenceString(context, "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.userClaim", pluspath);
    }

    /**
     * Returns the stored claim list, or an empty string when none is saved.
     */
    private static final String getCalimStr(Activity context) {
        return ActivityPreference.getPreferenceString(context, "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.userClaim", "");
    }

    /**
     * Sets the report icon from the local claim list, using the same whole-id match as the report
     * click.
     */
    private void setClaimBtn() {
        String idx = PLM.getIdx();
        if (("|" + getCalimStr(this)).contains("|" + idx + "|")) {
            btnReport.setImageResource(R.drawable.detail_btn_06_d_icon);
        } else {
            btnReport.setImageResource(R.drawable.detail_btn_06_icon);
        }
    }

    /** DIALOG EVENT */
    private void showReporetDialog() {
        // Single-choice dialog over reportContent. Selection alone only records reportPos. The
        // claim is sent when the positive button is pressed.
        new AlertDialog.Builder(this)
                .setTitle("신고 사유를 선택해 주세요")
                .setSingleChoiceItems(reportContent, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                reportPos = whichButton;
                            }
                        })
                .setNegativeButton("취소",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                reportPos = -1;
                            }
                        })
                .setPositiveButton("신고",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Pressing report with no reason shows a toast and opens the
                                // dialog again.
                                if (reportPos != -1) {
                                    showLoadingPopup();
                                    FreeWallUtil.sendClaimLog(LandingImageDetail.this, PLM.getIdx(), reportPos + "", claimHandler);
                                } else {
                                    reportPos = -1;
                                    Utility.showToast(LandingImageDetail.this, "신고사유를 선택 해주세요.");
                                    showReporetDialog();
                                }
                            }
                        }).show();
    }

    /** DIALOG EVENT */

    /** SERVICE EVENT */
    private void getShaerUrl(String idx, String photoFlag) {
        // Requests wp_share_landing_url.json for this photo. getShaerUrlListener handles the
        // reply.
        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_share_landing_url.json");
        requestData.addParam("photoFlag", photoFlag);
        requestData.addParam("idx", idx);
        requestData(parser, requestData, getShaerUrlListener);
    }

    /**
     * Server-side favorite for logged-in users. Any open loading popup is closed before a new one
     * is shown, so only one is visible.
     */
    private void addFavorite(String idx, String flag) {
        hideLoadingPopup();
        showLoadingPopup();
        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(LandingImageDetail.this, "wp_photo_process.json");
        requestData.addParam("idx", idx);
        requestData.addParam("mode", "LIKING");
        requestData.addParam("memberIdx", LoginManager.getMemberIdx(LandingImageDetail.this));
        requestData.addParam("photoFlag", flag);
        requestData(parser, requestData, addFavoriteListener);
    }

    /**
     * Downloads the image to a temporary file and then opens a wallpaper flow. The exception model
     * saves the original image as mkw_<idx>.jpg in the external base folder and hands it to a
     * system intent. Otherwise the back image is saved as temp.jpg under the download path and
     * SetBackgroundActivity is opened. isShare picks the attach-data intent over the crop intent.
     */
    private void saveTemp(PhotoListModel pPm, boolean isShare) {
        showLoadingPopup("배경화면 설정 화면으로 이동합니다.");
        HttpFileDownloader hfd;
        if (Utility.isEqual(Constans.exceptionModel, "Y")) {
            String rootPath = FreeWallUtil.getBaseExternalFolder(getApplicationContext()) + File.separator;
            String fileName = "mkw_" + pPm.getIdx() + ".jpg";
            // tempPath is a field because the download listener reads it after the download
            // finishes.
            tempPath = rootPath + fileName;
            hfd = new HttpFileDownloader(pPm.getImgOrgUrl(), tempPath);
        } else {
            tempPath = ProjectSetting.getDownpath(getApplicationContext()) + "temp.jpg";
            hfd = new HttpFileDownloader(pPm.getImgBackUrl(), tempPath);
        }
        // Creates the parent folder of tempPath before the download writes into it.
        checkDir(tempPath);
        hfd.setHttpDownloadListener(new HttpFileDownloader.HttpFileDownloadListener() {
            @Override
            public void onProgress(float f) {
            }

            @Override
            public void onResult(long result) {
                // Only a result of 0 starts the next screen. Any other result just hides the
                // banner and the dialog.
                if (result == 0) {
                    if (Utility.isEqual(Constans.exceptionModel, "Y")) {
                        // 다운받은 파일 위치를 알아내기
                        File f = new File(tempPath);
                        String path = f.getAbsolutePath();

                        // 확장자를 알아내기 위해 점의 위치 구하기
                        int pos = path.lastIndexOf( "." );
                        // Takes the text after the last dot. For "mkw_55.jpg" this gives "jpg",
                        // which MimeTypeMap turns into a MIME type for the intent.
                        String ext = path.substring(pos+1);

                        String mMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension( ext );

                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        Uri uri = Uri.fromFile(new File(path));

                        // The attach-data intent lets the user choose how to use the image. The
                        // crop intent opens a crop screen for the wallpaper.
                        if( isShare ) {
                            intent.setDataAndType( uri, mMimeType );
                            intent.putExtra("mimeType", mMimeType);
                            startActivity(intent);
                        } else {
                            Intent cropIntent = new Intent("com.android.camera.action.CROP");
                            cropIntent.setDataAndType(uri, "image/*");
                            cropIntent.putExtra("scale", true);
                            // set-as-wallpaper 값을 추가해야 배경화면 크롭으로 진입
                            cropIntent.putExtra("set-as-wallpaper", true);
                            cropIntent.putExtra("noFaceDetection", true);
                            startActivity(cropIntent);
                        }
                    } else {
                        Intent intent;
                        intent = new Intent(
                                LandingImageDetail.this,
                                SetBackgroundActivity.class);
                        intent.putExtra("idx", pPm.getIdx());
                        intent.putExtra(SetBackgroundActivity.EDATA_IMG_PATH,
                                tempPath);
                        intent.putExtra(
                                SetBackgroundActivity.EDATA_ORG_IMG_PATH,
                                pPm.getImgOrgUrl());
                        hidemLoadingPopup();
                        startActivity(intent);
                    }
                }
                // Banner and progress dialog are hidden after every result, successful or not.
                if (bannerLayout != null) {
                    bannerLayout.setVisibility(View.GONE);
                }
                hidemLoadingPopup();
            }
        });
        hfd.doTask();
    }

    /**
     * Shows a non-cancelable progress dialog and keeps it in mProgressDia for hidemLoadingPopup. A
     * second call replaces the reference.
     */
    private void showLoadingPopup(String mMessage) {
        mProgressDia = new ProgressDialog(this);
        mProgressDia.setMessage(mMessage);
        mProgressDia.setCancelable(false);
        mProgressDia.show();
    }

    /**
     * Dismisses only the dialog made by showLoadingPopup(String), if there is one.
     */
    private void hidemLoadingPopup() {
        if (mProgressDia != null) {
            mProgressDia.dismiss();
        }
    }

    /**
     * Starts FreewallImageDownloader for this photo. Completion goes to refreshViewHandelr.
     */
    private void saveToMyPhone(PhotoListModel pPm) {
        FreewallImageDownloader w_download = new FreewallImageDownloader(LandingImageDetail.this, pPm);
        w_download.setHandler(refreshViewHandelr);
        w_download.execute("");
    }

    /**
     * getParentFile can return null for a bare file name, so that case is skipped.
     */
    private void checkDir(String mPath) {
        File tempDir = new File(mPath).getParentFile();
        if (tempDir != null && !tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    /**
     * Applies a DetailInfoModel on the UI thread. doInBackground only hands back the given model,
     * so all work happens in onPostExecute.
     */
    private class InfoUpdater extends
            AsyncTask<DetailInfoModel, Void, DetailInfoModel> {
        @Override
        protected DetailInfoModel doInBackground(DetailInfoModel... result) {
            DetailInfoModel dim = new DetailInfoModel();
            dim = result[0];
            return dim;
        }

        @Override
        protected void onPostExecute(DetailInfoModel result) {
            // A non-empty server liking flag becomes the favorite button's tag.
            if (result.getLikingYn().length() > 0) {
                btnFavorite.setTag(result.getLikingYn());
            }
            // When logged out, the local favorite list overrides the server flag, using the same
            // whole-id "|" match as the claim list.
            boolean tempLogin = LoginManager.isLogin(LandingImageDetail.this);
            if (!tempLogin) {
                String listShowFavset = ProjectSetting.getNonLoginFavorite(LandingImageDetail.this);
                if (("|" + listShowFavset).contains("|" + PLM.getIdx() + "|")) {
                    btnFavorite.setTag("Y");
                } else {
                    btnFavorite.setTag("N");
                }
            }
            // The favorite icon follows the final tag. A null tag counts as not favorited.
            boolean afterSave = Utility.isEqual(btnFavorite.getTag() != null ? btnFavorite.getTag().toString() : "N", "Y");
            if (afterSave) {
                btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
            } else {
                btnFavorite.setImageResource(R.drawable.detail_btn_03_icon);
            }
            // Save and heart counts go to PLM, but only the save count is written to a view here.
            PLM.setSaveCnt(result.getSaveCnt());
            PLM.setHeartCnt(result.getHeartCnt());
            textDownCnt.setText(result.getSaveCnt());

            hideLoadingPopup();
            super.onPostExecute(result);
        }
    }

    /** SERVICE EVENT */

}
