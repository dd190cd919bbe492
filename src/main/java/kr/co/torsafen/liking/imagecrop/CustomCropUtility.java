/*
 * Gives the path of a temporary crop image under the app's folder on external storage, and
 * converts pixel sizes by screen density.
 */
package kr.co.torsafen.liking.imagecrop;

import android.content.Context;

import java.io.File;

public class CustomCropUtility 
{
	private final static float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
	
    /**
     * Returns null when external storage is not mounted; otherwise the path names temp.jpg in that
     * folder, which is created if it is missing.
     */
    public final static String getCropImageFilePath(Context context) {
        String szBaseDir = getBaseExternalFolder(context);

        return szBaseDir != null ? szBaseDir + "/" + "temp.jpg" : null;
    }
    
    private static String getBaseExternalFolder(Context context)
    {
        String szPath = null;
        
        if (!isMoundExternalStorage())
            return null;
        
        szPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName();
        File file = new File(szPath);
        if ( !file.exists() ) 
            file.mkdir(); 
        
        return szPath;
    }

    private static boolean isMoundExternalStorage() 
    {
        return android.os.Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED ); 
    }
    
    public static int DPFromPixel(Context context, int nPixel)
    {
    	// Scales from a 1.5 density baseline to the device: 30 pixels at density 3.0 gives 30 /
    	// 1.5 * 3.0 = 60, and at density 1.5 stays 30; any fraction is dropped.
    	return (int) (nPixel / DEFAULT_HDIP_DENSITY_SCALE * context.getResources().getDisplayMetrics().density); 
    }
}
