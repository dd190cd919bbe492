/*
 * Debug screen with one text menu item that starts an image upload. addMenu appends large tappable
 * TextViews to a plain LinearLayout. The upload item builds request data for
 * lines_file_upload.json with mode line and passes its string form as the API URL to an
 * ImageUploadManagerEx in oneline card mode. It then decodes a bitmap from a fixed file path and
 * starts the upload. The progress and upload listeners take no action.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.torsafen.activity.BaseActivity;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ImageUploadManagerEx;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class TestActivity extends BaseActivity {

    LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new LinearLayout(this);
        setContentView(mLayout);

        addMenu("upload test", clickUpload);
    }

    /**
     * Each call adds one 25sp TextView wired to the given listener, stacked in call order.
     */
    private void addMenu(String text, View.OnClickListener listener) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        view.setOnClickListener(listener);
        mLayout.addView(view);
    }

    View.OnClickListener clickUpload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imgUploadTest();
        }
    };

    private void imgUploadTest() {
        ImageUploadManagerEx manager = new ImageUploadManagerEx();

        // Uses the oneline card request builder, not the createRequestData used by the tag screen.
        RequestData requestData = RequestUtility.createOnelineCardUploadRequestData(this, "lines_file_upload.json");
        requestData.addParam("mode", "line");
        String strUrl = requestData.toString();

        manager.setOnelineKardMode(true);
        // The request data's string form serves as the upload URL, so the mode parameter is added
        // before it is taken.
        manager.setApiUrl(strUrl);

        manager.setImageUploadListener(uploadListener);
        manager.setOnProgressListener(new ImageUploadManagerEx.OnProgressListener() {
            @Override
            public void onProgress(int value) {
            }
        });

        Bitmap bm = BitmapFactory.decodeFile("/storage/sdcard0/Pictures/5.jpg");
        manager.startUpload(this, bm);

    }

    ImageUploadManagerEx.ImageUploadListener uploadListener = new ImageUploadManagerEx.ImageUploadListener() {
        @Override
        public void onUploadStart(ImageUploadManagerEx manager) {
        }

        @Override
        public void onUploadEnd(ImageUploadManagerEx manager, int result, String url, String detail) {


        }

        @Override
        public void onNeedRetry(ImageUploadManagerEx manager) {
        }
    };

}
