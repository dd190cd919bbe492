/*
 * Shows a banner made of one full-size ImageView with a randomly chosen drawable; a tap opens
 * CashMoreWebView at the cash base URL plus a query string of device id, ad id and app id. The
 * placement type comes from a constructor argument or from the AvatyeBanner XML attribute. It
 * picks the horizontal or vertical drawable set and decides whether the image is stretched. Field
 * initializers build the URL parts after the FrameLayout constructor returns and before init adds
 * the image. refresh later swaps that same child's image for a new random pick.
 */
package kr.co.pelrerex.mokeywallpaper_v3.avatye.banner;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

import kr.co.torsafen.tool.device.WpSecureDeviceInfo;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.avatye.webview.CashMoreWebView;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;

/**
 * 아바트 광고 배너
 */
public class AvatyeBannerView extends FrameLayout {

    public enum PlacementType {
        HORIZONTAL(0),
        VERTICAL(1);

        private final int value;
        private PlacementType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value other than 0 or 1 yields null; getRandomBannerRes then uses the vertical set,
         * while init skips FIT_XY.
         */
        public static PlacementType from(int value) {
            switch (value) {
                case 0:
                    return HORIZONTAL;
                case 1:
                    return VERTICAL;
                default:
                    return null;
            }
        }
    }

    /**
     * The constructors without attributes keep this default. The placement constructor replaces it
     * before init runs, and an XML attribute overrides it inside init.
     */
    PlacementType type = PlacementType.HORIZONTAL;

    /**
     * These initializers run after super returns and before any constructor body, so getResources
     * and getContext are already usable.
     */
    String baseUrl = getResources().getString(R.string.cash_base_url);
    String uid = WpSecureDeviceInfo.getAndroidId(getContext());
    String adId = ProjectSetting.getAdId(getContext());
    String appID = getResources().getString(R.string.app_id);

    /**
     * Built once per view, so the landing URL keeps the ids read when the view was created.
     */
    String landingParams = "?uid=" + uid + "&adid=" + adId + "&appID=" + appID;

    int[] horizontalBannerRes = {
            R.drawable.avt_img_banner_horizontal_attendance,
            R.drawable.avt_img_banner_horizontal_bank,
            R.drawable.avt_img_banner_horizontal_npay
    };

    int[] verticalBannerRes = {
            R.drawable.avt_img_banner_vertical_attendance,
            R.drawable.avt_img_banner_vertical_bank,
            R.drawable.avt_img_banner_vertical_npay
    };

    public AvatyeBannerView(Context context) {
        super(context);
        init(context, null);
    }

    public AvatyeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AvatyeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public AvatyeBannerView(Context context, PlacementType type) {
        super(context);
        this.type = type;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AvatyeBanner);
            // Reads index 0 of the AvatyeBanner attributes, defaulting to 0 (HORIZONTAL) when the
            // attribute is absent.
            this.type = PlacementType.from(typedArray.getInt(0, 0));
            typedArray.recycle();
        }

        ImageView avBanner = new ImageView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        lp.gravity = Gravity.CENTER;

        avBanner.setLayoutParams(lp);
        // Only the vertical banner is stretched to fill the view; the horizontal one keeps the
        // ImageView's default scaling.
        if (this.type == PlacementType.VERTICAL) {
            avBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        avBanner.setImageResource(getRandomBannerRes());

        avBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CashMoreWebView.class);
                intent.putExtra("URL", baseUrl + landingParams);
                // The view's context need not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        addView(avBanner);
    }

    private int getRandomBannerRes() {
        int[] BANNER_RES;

        if (this.type == PlacementType.HORIZONTAL) {
            BANNER_RES = horizontalBannerRes;
        } else {
            BANNER_RES = verticalBannerRes;
        }

        // With three drawables per set, nextInt(3) returns 0 to 2, so each banner is equally
        // likely.
        return BANNER_RES[new Random().nextInt(BANNER_RES.length)];
    }

    public void refresh() {
        // Relies on init having added the ImageView as the only child, at index 0.
        ImageView imageView = (ImageView) this.getChildAt(0);
        imageView.setImageResource(getRandomBannerRes());
    }
}
