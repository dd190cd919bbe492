/*
 * Shows one page of the intro ad popup as a fragment. newInstance packs the page index, the page
 * count and the ad model into the arguments and stores the shared handler, and onCreate reads the
 * arguments back. onCreateView then inflates the layout, sizes a square ad image from the display
 * size, fills in the image and texts, and shows or hides the paging buttons. Clicks do no work
 * here: they become Handler messages, so the hosting code opens the ad or moves between pages.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.IntroPopupModel;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class IntroAdLayout extends Fragment{

	/**
	 * Static, so all instances share it; each newInstance call replaces it, and every page sends
	 * to the handler passed last.
	 */
	static Handler mHandler;

	Context mContext;
	IntroPopupModel mIPM;

	TextView textClose;
	ImageView imvAdImg;
	ImageView imv_Frame;
	TextView textAdTitle;
	Button btnDetail;

	ImageButton btnIntroPrev;

	ImageButton btnIntroNext;

	ImageLoader imageLoader;
	DisplayImageOptions options;

    /**
     * Zero-based position of this page among size pages, used only by btnSetting to pick the
     * visible arrows.
     */
    int index;
    int size;



	public static IntroAdLayout newInstance(int index,int size,IntroPopupModel mIPM,Handler handler) {

        IntroAdLayout layout = new IntroAdLayout();

        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("size", size);
        args.putSerializable("model", mIPM);
        layout.setArguments(args);
        // Sets the model at once on this instance; onCreate later replaces it with the copy from
        // the arguments.
        layout.setData(mIPM);
        mHandler = handler;

        return layout;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are set only by newInstance, so a fragment built any other way fails here.
        // The model is kept there too, so a page the system recreates still has its ad.
        index = getArguments().getInt("index");
        size = getArguments().getInt("size");
        mIPM = (IntroPopupModel) getArguments().getSerializable("model");
        super.onCreate(savedInstanceState);
    }

    public void setData(IntroPopupModel mIPM) {

        this.mIPM = mIPM;

    }

    /**
     * One listener serves the ad image, the detail button and both arrows, and tells them apart by
     * view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.imvAdImg:
                case R.id.btnDetail:
                    // The image and the detail button both send what=1050 with the model as obj;
                    // the arrows send 1010 and 1020 with no payload.
                    Message msg1050 = new Message();
                    msg1050.what=1050;
                    msg1050.obj=mIPM;
                    mHandler.sendMessage(msg1050);
                    break;
                case R.id.btnIntroPrev:
                    Message msg1010 = new Message();
                    msg1010.what=1010;
                    mHandler.sendMessage(msg1010);
                    break;
                case R.id.btnIntroNext:
                    Message msg1020 = new Message();
                    msg1020.what=1020;
                    mHandler.sendMessage(msg1020);
                    break;
            }
        }
    };


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context is kept for the font setup, for the cast to WallpaperApplication
		// and for the log request.
		mContext = this.getActivity().getApplicationContext();

		imageLoader = ImageLoader.getInstance();

		// The loading_intro drawable stands in while loading, for an empty URL and on failure;
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
	        .showStubImage(R.drawable.loading_intro)
	        .showImageForEmptyUri(R.drawable.loading_intro)
	        .showImageOnFail(R.drawable.loading_intro)
	        .cacheInMemory(true)
	        .cacheOnDisc(true)
	        .build();

		View layout = inflater.inflate(R.layout.popup_introad, null);
        FreeWallUtil.setGlobalFont(mContext, layout);

		WallpaperApplication mApp = (WallpaperApplication)mContext.getApplicationContext();

		float width = mApp.getDisplayWidth();
		float height = mApp.getDisplayHeight();

		LL.d("introPopup", "width   : "+width);
		LL.d("introPopup", "height   : "+height);

		float rate = width/height;
		LL.d("introPopup", "rate 111  : "+rate);

		float rate2 = height/width;
		LL.d("introPopup", "rate  2222 : "+rate2);

		textClose = (TextView)layout.findViewById(R.id.textClose);
		imvAdImg  = (ImageView)layout.findViewById(R.id.imvAdImg);
        imv_Frame  = (ImageView)layout.findViewById(R.id.imv_Frame);
		textAdTitle = (TextView)layout.findViewById(R.id.textAdTitle);
		btnDetail = (Button)layout.findViewById(R.id.btnDetail);
		btnIntroPrev = (ImageButton)layout.findViewById(R.id.btnIntroPrev);
		btnIntroNext = (ImageButton)layout.findViewById(R.id.btnIntroNext);

		ViewGroup.LayoutParams mlp = imvAdImg.getLayoutParams();

		LinearLayout.LayoutParams mlp2  = (LinearLayout.LayoutParams)textAdTitle.getLayoutParams();

		// On wide screens shrink the width and scale the margin by the aspect ratio
		int margin;
		// Wide screens (height/width below 1.4) shrink the width and scale the margin. For
		// example, 1200x1600 gives rate2 1.333 and rate 0.75, so width becomes 900; a bottom
		// margin of 20 becomes 26, and the image is 900-52=848 px square. 1080x1920 gives rate2
		// 1.78, which keeps width 1080, margin 20 and a 1040 px image.
		if (rate2<1.4f) {
			width = width*rate;
			margin = (int)(mlp2.bottomMargin*rate2);
		} else {
			margin = mlp2.bottomMargin;
		}
		int botMargin = margin*2;


        LL.d("introPopup", "mlp2.bottomMargin : "+mlp2.bottomMargin);
        LL.d("introPopup", "botMargin : "+botMargin);
		mlp.width =(int)(width - botMargin);
		// Height copies width so the image is square, and the same params object goes to the frame
		// view so the two match.
		mlp.height =mlp.width;

		LL.d("introPopup", "mlp.width : "+mlp.width);
		imvAdImg.setLayoutParams(mlp);
        imv_Frame.setLayoutParams(mlp);

		//요기까지가 이미지뷰 사이즈




		setData();

		btnSetting();
		
		return layout;

	}


	/**
	 * mIPM comes from newInstance's arguments, read in onCreate.
	 */
	private void setData(){


        // Loading runs in the background; the stub drawable shows until the image arrives.
        imageLoader.displayImage(mIPM.getImgUrl(), imvAdImg, options);
        
        textAdTitle.setText(mIPM.getTitle());
		btnDetail.setText(mIPM.getLinkText());
		
		imvAdImg.setOnClickListener(mOnClickListener);
		btnDetail.setOnClickListener(mOnClickListener);
		btnIntroPrev.setOnClickListener(mOnClickListener);
		btnIntroNext.setOnClickListener(mOnClickListener);

	}


	private void btnSetting(){

        // Zero or one page hides both arrows. With 3 pages, index 0 shows only next, index 2 only
        // prev, and index 1 both.
        if (size==0 || size == 1){
            btnIntroPrev.setVisibility(View.GONE);
            btnIntroNext.setVisibility(View.GONE);
        }
        else if (index ==0 ){
            btnIntroPrev.setVisibility(View.GONE);
            btnIntroNext.setVisibility(View.VISIBLE);
        }
        else if (index == size-1){
            btnIntroPrev.setVisibility(View.VISIBLE);
            btnIntroNext.setVisibility(View.GONE);
        }
        else {
            btnIntroPrev.setVisibility(View.VISIBLE);
            btnIntroNext.setVisibility(View.VISIBLE);
        }


	}


    /**
     * Posts idx and logType to wp_intro_popup_log.json through a parser built by RequestUtility.
     */
    private void sendLog(String idx, String logType){

        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(mContext, "wp_intro_popup_log.json");
        requestData.addParam("idx", idx);
        requestData.addParam("logType", logType);
        parser.requestData(requestData);
        // The listener is attached after the request is sent, and its empty body ignores the
        // response.
        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int requestCode, ResponseData result) {
            }
        });


    }


}
