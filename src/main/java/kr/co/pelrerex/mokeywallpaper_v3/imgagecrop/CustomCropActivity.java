/*
 * Gets an image from the camera, a gallery picker or a path passed in the intent, and shows a
 * downsampled copy in a crop view. It then returns the path of the saved crop to the caller.
 * onCreate takes the crop file path from CustomCropUtility and then either starts the camera or
 * picker, whose results come back in onActivityResult, or loads the shared path. Every load ends
 * in getImageBitmap followed by addImageView, which share m_szFilePath, m_thumbnailBitmap and
 * m_fileImageInfo. FileImageInfo keeps the original and reduced sizes so crop coordinates can be
 * read from the full file, decoding into m_bmTemp, which onDestroy recycles.
 */
package kr.co.pelrerex.mokeywallpaper_v3.imgagecrop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.liking.imagecrop.CustomCropUtility;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

/**
 * 이미지 자르기 화면
 */
public class CustomCropActivity extends FreeWallBaseActivity {

    /**
     * Intent extra with a file path to load directly; it is read only when no crop mode extra is
     * given.
     */
    public static final String EDATA_SHARE_IMAGE_PATH = "edata_share_image_path";

    /**
     * Intent extra whose value picks camera or picker; when it is absent, the shared path route is
     * used.
     */
    public static final String EDATA_CROP_MODE = "edata_crop_mode";
    public static final int CAMERA_MODE   = 0x00DDEE01;
    public static final int ALBUM_MODE    = 0x00DDEE02;

    public static final int BUTTON_OK = 0x00FFAA01;
    public static final int BUTTON_CANCEL  = 0x00FFAA02;

    /**
     * Result extra under which the OK button returns the path given by the crop view's saveImage.
     */
    public static final String EDATA_BITMAP_PATH         = "edata_bitmap_path";
    // 이미지 가져오기 요청
    private static final int PICK_FROM_CAMERA = 0 ;
    /**
     * Request codes matched in onActivityResult; ROTATE_IMAGE is checked there before the result
     * code.
     */
    private static final int PICK_FROM_ALBUM =  1 ;
    private static final int ROTATE_IMAGE =  2 ;

    private LinearLayout m_layoutImage ;
    private CustomCropImageView m_cropImageView ;
    private FileImageInfo m_fileImageInfo ;

    /**
     * Starts as the crop file from CustomCropUtility; a shared path or a readable album path
     * replaces it as the decode source.
     */
    private String m_szFilePath = null;
    private Bitmap m_thumbnailBitmap    = null ;
    /**
     * Holds the last decode made by FileImageInfo.getCropImage; it is recycled before each new
     * decode and on destroy.
     */
    private Bitmap m_bmTemp  ;

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
    }

    @Override
    protected void onCreate ( Bundle savedinstance )
    {
        super.onCreate (savedinstance);
        setContentView (R.layout.activity_crop);

        // Must run before any image load, because addImageView needs m_layoutImage, which is
        // created here.
        initActionBar();
        m_szFilePath = CustomCropUtility.getCropImageFilePath(this);
        if (m_szFilePath == null)
        {
            Utility.showAlert(this, "File not found...");
            finish();
            return;
        }

        // Only on a fresh start, so recreation does not launch the camera or picker again; without
        // a crop mode extra the shared path is loaded instead.
        if (savedinstance == null && !getCropImage())
            processShareImage();
    }

    private void initActionBar()
	{
		RelativeLayout frame = (RelativeLayout) findViewById(R.id.RelaActionBar);
		final ImageButton btnBack = (ImageButton) frame.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// No setResult here, so the caller gets the activity default, RESULT_CANCELED.
				finish();
			}
		});
		
		ImageView logo = (ImageView) frame.findViewById(R.id.imvLogo);
		logo.setVisibility(View.GONE);
		
		TextView title = (TextView) frame.findViewById(R.id.textActionTitle);
		title.setText("이미지 자르기");
		
		LinearLayout subContainer = (LinearLayout) frame.findViewById(R.id.linearSubContainer);
		
		LinearLayout ok = new LinearLayout(this);
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(Utility.convertDpToPixcel(this, 60), ViewGroup.LayoutParams.MATCH_PARENT);
		ok.setLayoutParams(lParams);
		ok.setBackgroundResource(R.drawable.nav_btn_ok);
		ok.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A missing crop view (no image loaded) or an empty saved path both end as
				// RESULT_CANCELED.
				String path = m_cropImageView != null ? m_cropImageView.saveImage() : null ;
				if ( !Utility.IsEmpty(path) ) 
				{
					// Reuses the incoming intent, so the caller's own extras come back along with
					// the path.
					Intent intent = getIntent() ;						
					intent.putExtra (EDATA_BITMAP_PATH, path) ;
					setResult (Activity.RESULT_OK, intent);
					finish() ;
				}
				else
				{
					setResult (Activity.RESULT_CANCELED);
					finish() ;
				}
			}
		});
		subContainer.addView(ok);
		
		
		m_layoutImage = new LinearLayout (this) ;
		// Zero height with weight 1 makes the image area take the vertical space left in
		// llContents.
		LinearLayout.LayoutParams imageFramelParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, 0) ;
		imageFramelParams.weight = 1.0f ;
		m_layoutImage.setLayoutParams (imageFramelParams) ;
		
		LinearLayout bodyLayout = (LinearLayout) findViewById(R.id.llContents) ;	
		bodyLayout.addView (m_layoutImage) ;
	}

    // - 공유받은 이미지 처리
    private void processShareImage () {
        String path = getIntent().getStringExtra(EDATA_SHARE_IMAGE_PATH);
        // A missing or empty extra leaves the image area blank while the screen stays open.
        if (!Utility.IsEmpty(path)) {
            // The source becomes the shared file; getImageBitmap still asks CustomCropUtility for
            // the save name.
            this.m_szFilePath = path;
            getImageBitmap();
            if (m_thumbnailBitmap != null)
                addImageView();
        }
    }

    private boolean getCropImage ()
    {
        int mode = getIntent().getIntExtra(EDATA_CROP_MODE, -1);
        // -1 is the default for a missing extra; any other value returns true even if it matches
        // neither mode, and then nothing is started.
        if ( mode == -1 ) return false ;

        switch (mode)
        {
            case CAMERA_MODE   :
                doTakeCameraAction();
                break ;

            case ALBUM_MODE    :
                doTakeAlbumAction() ;
                break ;
        }
        return true ;
    }

    private void doTakeCameraAction()
    {
        if ( m_szFilePath != null )
        {
            final File file = new File (m_szFilePath) ;
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the photo into the crop file itself, so PICK_FROM_CAMERA needs
            // no copying in onActivityResult.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, PICK_FROM_CAMERA);
        }
    }

    private void doTakeAlbumAction()
    {
        // 앨범 호출
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "사진 선택"), PICK_FROM_ALBUM);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult (requestCode, resultCode, data);
        // Checked before the result code, so a cancelled rotation returns without closing this
        // screen.
        if ( requestCode == ROTATE_IMAGE )
        {
            if ( resultCode ==  Activity.RESULT_OK )
            {
                setResult (Activity.RESULT_OK, getIntent()) ;
                finish() ;
            }
            return ;
        }
        // Any other cancelled request closes the crop screen.
        if (resultCode != Activity.RESULT_OK)
        {
            finish() ;
            return ;
        }
        switch (requestCode)
        {
            case PICK_FROM_CAMERA:
                // The photo is already at m_szFilePath, so the code goes straight to decoding.
                break ;

            case PICK_FROM_ALBUM:
                String path = getRealPathFromURI (data.getData()) ;
                LL.i ("Hippodog", "Album image Path : " + path) ;
                if ( !Utility.IsEmpty (path) && !path.startsWith ("/picasa/item/") && !path.startsWith ("https://")  )
                {
                    m_szFilePath = path ;
                    break ;
                }

                // Also reached when the path lookup failed; with no Uri there is nothing to copy
                // and no image is shown.
                if ( data.getData() == null ) return ;

                // 파일 경로를 쓸 수 없으면 내용을 크롭용 파일로 복사
                InputStream is  = null ;
                OutputStream os = null ;
                // On any read or write error the method returns before decoding, and the screen
                // stays empty.
                try
                {
                    is  = getContentResolver().openInputStream (data.getData()) ;
                    // Overwrites the crop file from onCreate with the picked content, which then
                    // becomes the decode source.
                    os = new FileOutputStream (m_szFilePath) ;
                    byte[] buffer = new byte[1024] ;
                    int readLen ;
                    while ( (readLen=is.read (buffer)) > 0 )
                        os.write (buffer, 0, readLen) ;

                    os.close () ;
                    is.close () ;
                }
                catch ( Exception ex ) { return ; }
                finally
                {
                    try { if ( os != null ) os.close () ; } catch ( Exception e ) {}
                    try { if ( is != null ) is.close () ; } catch ( Exception e ) {}
                }
                break ;

            default:
                return ;
        }

        // Each successful branch ends here; a failed decode leaves the screen without a crop view.
        getImageBitmap () ;
        if ( m_thumbnailBitmap != null )
            addImageView() ;
    }

    private void addImageView ()
    {
        // Guards against a call made before initActionBar has created the container.
        if ( m_layoutImage == null ) return ;

        // Drops any earlier crop view, so only one image is shown.
        m_layoutImage.removeAllViews() ;
        m_cropImageView = new CustomCropImageView(this) ;
        m_cropImageView.setLayoutParams (new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) ;
        // A nonzero value shows a rotated copy, while m_fileImageInfo keeps the sizes of the
        // unrotated file.
        int degreeOfRotation = FreeWallUtil.GetExifOrientation (m_szFilePath) ;
        if ( degreeOfRotation != 0 )
            m_cropImageView.setImageBitmap (FreeWallUtil.GetRotatedBitmap(m_thumbnailBitmap, degreeOfRotation)) ;
        else
            m_cropImageView.setImageBitmap (m_thumbnailBitmap) ;
        m_cropImageView.setFileImageInfo (m_fileImageInfo) ;

        m_layoutImage.addView (m_cropImageView) ;
    }


    /**
     * Reads the MediaStore DATA column for the Uri and returns null for a null Uri, a missing
     * column or an empty cursor.
     */
    private String getRealPathFromURI(Uri contentUri)
    {
        if ( contentUri == null ) return null ;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if ( cursor != null )
        {
            int column_index = cursor .getColumnIndex(MediaStore.Images.Media.DATA);
            if ( column_index >= 0 && cursor.moveToFirst() )
                return cursor.getString(column_index);
        }
        return null ;

    }


    private void getImageBitmap ()
    {
        if (m_szFilePath == null) return ;

        // Header-only reads give the original size without decoding pixels.
        int w = getBitmapOfWidth (m_szFilePath);
        int h = getBitmapOfHeight (m_szFilePath);
        // Example: 4000x3000 exceeds 3600, so sample 4 gives about 1000x750; 2000x1500 uses 2 and
        // gives about 1000x750 too.
        int inSampleSize = 2;
        if (w > 3600 || h > 3600)
            inSampleSize = 4;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        m_thumbnailBitmap = BitmapFactory.decodeFile (m_szFilePath, options);
        // m_fileImageInfo is replaced only when the decode succeeds.
        if (m_thumbnailBitmap != null)
        {
            m_fileImageInfo = new FileImageInfo();
            m_fileImageInfo.m_nOriWidth = w;
            m_fileImageInfo.m_nOriHeight = h;
            m_fileImageInfo.m_nReduceWidth = m_thumbnailBitmap.getWidth();
            m_fileImageInfo.m_nReduceHeight = m_thumbnailBitmap.getHeight();
            m_fileImageInfo.m_szImageFilePath = m_szFilePath;
            // The save name comes fresh from CustomCropUtility, not from the source path.
            m_fileImageInfo.m_szSaveFileName = CustomCropUtility.getCropImageFilePath(this);
        }
    }

    private int getBitmapOfWidth (String fileName)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Fills only the bounds fields; 0 is returned only if decodeFile throws.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile (fileName, options);
            return options.outWidth;

        } catch (Exception e)
        {
            return 0;
        }
    }

    private int getBitmapOfHeight (String fileName)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile (fileName, options);
            return options.outHeight;
        } catch (Exception e)
        {
            return 0;
        }
    }

    @Override
    protected void onDestroy ()
    {
        // Frees the last crop decode before the activity goes away.
        clearTempBitmap ();
        super.onDestroy ();
    }

    private void clearTempBitmap ()
    {
        if ( m_bmTemp != null )
        {
            m_bmTemp.recycle ();
            m_bmTemp = null ;
        }
    }

    /**
     * 原图与缩略图的参数
     */
    class FileImageInfo
    {
        /**
         * Inner non-static class: getCropImage uses the activity's m_bmTemp and clearTempBitmap.
         */
        String m_szImageFilePath;
        String m_szSaveFileName;

        public int m_nOriHeight;
        public int m_nOriWidth;
        public int m_nReduceHeight;
        public int m_nReduceWidth;

        /**
         * Scale from reduced to original on each axis, e.g. 4000 over 1000 gives x = 4.0; a zero
         * reduced size leaves that component at 0.
         */
        public PointF getReduceReate ()
        {
            PointF pf = new PointF();
            if (m_nReduceWidth != 0)
                pf.x = (float) m_nOriWidth / (float) m_nReduceWidth;
            if (m_nReduceHeight != 0)
                pf.y = (float) m_nOriHeight / (float) m_nReduceHeight;
            return pf;
        }

        Bitmap getCropImage (float x, float y, float w, float h)
        {
            // The casts truncate toward zero, so 10.9 becomes 10.
            return getCropImage ((int) x, (int) y, (int) w, (int) h);
        }

        Bitmap getCropImage (int x, int y, int w, int h)
        {
            // Takes coordinates in full-size pixels. Example: w=2000, h=1500 exceeds 1440 but not
            // 2880, so sample is 2 and x=100, w=2000 become 50 and 1000.
            int sample = 1 ;
            BitmapFactory.Options options = new BitmapFactory.Options();
            if ( w > 1440 || h > 1440 )
                sample = 2 ;
            if ( w > 2880 || h > 2880 )
                sample = 4 ;

            // 축소해서 읽으므로 좌표도 같은 비율로 줄임
            if ( sample > 1 )
            {
                x /= sample ;
                y /= sample ;
                w /= sample ;
                h /= sample ;
            }

            options.inSampleSize = sample ;
            // Recycles the previous decode first, so at most one such bitmap is held.
            clearTempBitmap();
            m_bmTemp = BitmapFactory.decodeFile (m_szImageFilePath, options);

            {
                int maxW = m_bmTemp.getWidth();
                int maxH = m_bmTemp.getHeight();
                // Trims the region to the decoded bitmap. Example: width 2000, x=1500, w=800 gives
                // w=500.
                if (x + w > maxW) {
                    w = maxW - x;
                }
                if (y + h > maxH) {
                    h = maxH - y;
                }
            }

            // Cuts the scaled region out of m_bmTemp, so the result is at reduced resolution
            // whenever sample > 1.
            return Bitmap.createBitmap(m_bmTemp, x, y, w, h);
        }
    }

}
