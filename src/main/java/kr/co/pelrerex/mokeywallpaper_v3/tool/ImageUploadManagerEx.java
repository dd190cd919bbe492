/*
 * Uploads a bitmap as a JPEG in a multipart POST on a background thread and reports the outcome to
 * listeners through handlers bound to the constructing thread. The startUpload overloads fill in
 * any missing file name and API URL from stored fields. One path compresses the bitmap to a byte
 * array in memory and sends it in one write (processBitmapUpload, then httpBitmapUpload). The
 * other path writes the bitmap to a file in the app's files directory and streams it in chunks,
 * sending progress messages (processFileUpload, then httpFileUpload). Both paths parse a JSON
 * reply whose item object holds a resultCode and two image URLs. Set the URL and listeners before
 * starting an upload, because the worker threads read those fields.
 */
package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.torsafen.common.GCC_Log;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.LL;

import org.json.JSONObject;

public class ImageUploadManagerEx 
{
    final String TAG = ImageUploadManagerEx.class.getSimpleName();
    
    /**
     * onUploadEnd and onNeedRetry are posted to m_mainHandler, so they run on the thread that
     * built this object. onUploadStart is called directly on the worker thread, and only by the
     * in-memory path.
     */
    public static interface ImageUploadListener
    {
        public abstract void onUploadStart(ImageUploadManagerEx objImgUploader);  
        /**
         * nError is resultCode parsed with 999 as the fallback. szWebUrl and szUrl come from
         * imgThumbName and imgFileName when m_isOnelineKardMode is set, otherwise from imageWebUrl
         * and imageUrl.
         */
        public abstract void onUploadEnd(ImageUploadManagerEx objImgUploader, int nError, String szWebUrl, String szUrl);
        /**
         * Posted for a missing file, an I/O or JSON exception, an interrupted or short transfer,
         * or a nonzero result code, in which case it follows onUploadEnd.
         */
        public abstract void onNeedRetry(ImageUploadManagerEx objImgUploader);
    }    

    /**
     * Upper bound for each chunk read in httpFileUpload. The buffer is min(available, 1024), so a
     * 300-byte file gets a 300-byte buffer.
     */
    private final int UPLOAD_BUFFER_SIZE           = 1024;   
    /**
     * The boundary appears in the Content-Type header and, after two hyphens, as each part
     * delimiter, so both uses must match exactly.
     */
    private String    m_szBoundary                 = "*****";
    private String    m_szTwoHyphens               = "--";
    private String    m_szLineEnd                  = "\r\n";
    /**
     * Serves as the multipart filename and, in the Context path, as the name of the file under
     * getFilesDir(). Defaults to temp.jpg.
     */
    private String    m_szFileName;
    /**
     * Volatile because the caller's thread writes it while the upload thread reads it in the chunk
     * loop.
     */
    private volatile boolean   m_isInterrupt;
    private boolean   m_isOnelineKardMode;
    
    /**
     * Filled by processBitmapUpload just before httpBitmapUpload reads it on the same worker
     * thread.
     */
    private byte[]    m_bImage                     = null;    
    
    /**
     * Delivers listener callbacks back on the constructing thread.
     */
    private Handler   m_mainHandler;
    /**
     * Relays progress messages from the upload thread to m_onProgressListener.
     */
    private Handler   m_timeoutHandler;

    private String    m_szApiUrl;
    
    private ImageUploadListener m_imgUploadListener;

    private OnProgressListener  m_onProgressListener;

    
    /**
     * Run this on a thread that has a Looper, normally the main thread: both no-argument Handler
     * constructors bind to the current thread's Looper and throw if there is none.
     */
    public ImageUploadManagerEx()
    {
        m_mainHandler = new Handler(); 
        // Only MESSAGE_UPDATE_PROGRESS_BAR is handled. Its arg1, the percent sent, is passed to
        // the progress listener, and other what codes are ignored.
        m_timeoutHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) 
            {
                switch(msg.what)
                {
                    case MESSAGE_UPDATE_PROGRESS_BAR:
                        if(m_onProgressListener != null)
                        {
                            m_onProgressListener.onProgress(msg.arg1);
                        }
                        break;
                } 
            }
        };    
        
        m_isInterrupt         = false;
        m_isOnelineKardMode   = false;
        
        m_szFileName          = "temp.jpg";
    }
    
    public interface OnProgressListener 
    {
        public void onProgress(int progress); 
    }
    
    private boolean isInterrupted()
    {
        return m_isInterrupt;
    }
    
    /**
     * Only the chunked file loop checks this flag. No upload resets it, so it stays set until this
     * is called with false.
     */
    public void setInterrupt(boolean isInterrupt)
    {
        m_isInterrupt = isInterrupt;
    }

    public void setApiUrl(String szApiUrl)
    {
        m_szApiUrl = szApiUrl;
    }
    
    /**
     * Does nothing unless an API URL and file name are already stored. szImgName is a path that
     * gets decoded into a bitmap; the stored file name becomes the multipart filename.
     */
    public void startUpload(String szImgName) 
    {
        if(!Utility.IsEmpty(m_szApiUrl))
        {
            if(!Utility.IsEmpty(m_szFileName))
            {
                startUpload(m_szFileName, szImgName, m_szApiUrl);
            }
        }
    }
    
    public void startUpload(Bitmap bitmap)
    {
        if(!Utility.IsEmpty(m_szApiUrl))
        {
            if(!Utility.IsEmpty(m_szFileName))
            {
                startUpload(m_szFileName, bitmap, m_szApiUrl);
            }
        }
    }
    
    public void startUpload(String szFileName, String szImgName, String szApiUrl)
    {
        // decodeFile returns null for an unreadable or non-image path. Then the next overload
        // starts no thread and no listener is called.
        Bitmap bitmap = BitmapFactory.decodeFile(szImgName);
        startUpload(szFileName, bitmap, szApiUrl);
    }
 
    /**
     * Stores the file name and URL even when the bitmap is null, then uploads from memory on a new
     * thread. The bitmap is recycled after the attempt, so callers must not use it afterwards.
     */
    public void startUpload(String szFileName, final Bitmap bitmap, String szApiUrl)  
    {
        m_szFileName = szFileName;
        m_szApiUrl   = szApiUrl;
        
        if(bitmap != null)
        {
            Runnable LoadingTask = new Runnable() {
                
                @Override
                public void run() 
                {
                    processBitmapUpload(bitmap); 
                }
            };
            Thread thLoading = new Thread(LoadingTask);
            thLoading.start();
        }
    }
    
    /**
     * Same guard as the other single-argument overloads: a missing URL or file name makes this a
     * no-op.
     */
    public void startUpload(Context context, Bitmap bitmap)
    {
        if(!Utility.IsEmpty(m_szApiUrl))
        {
            if(!Utility.IsEmpty(m_szFileName))
            {
                startUpload(context, m_szFileName, bitmap, m_szApiUrl);
            }
        }
    }
    
    /**
     * Creates the target file in the app's private files directory before starting the worker. A
     * failure here posts onNeedRetry at once. Unlike the in-memory path, this path never recycles
     * the bitmap.
     */
    public void startUpload(Context context, String szFileName, final Bitmap bitmap, String szApiUrl) 
    {
        m_szFileName  = szFileName;
        m_szApiUrl    = szApiUrl;
        
        final File file = new File(context.getFilesDir(), m_szFileName);
        
        try{
            if (!file.exists()) 
            {
                file.createNewFile();
            }            
            Runnable LoadingTask = new Runnable() {
                
                @Override
                public void run() 
                {
                    processFileUpload(bitmap, file); 
                }
            };
            Thread thLoading = new Thread(LoadingTask);
            thLoading.start();        
        }catch(Exception e){
            sendErrorListener();
        }
    }
     
    /**
     * The retry callback always reaches the listener on the constructing thread, whichever thread
     * failed. With no listener set, the posted runnable does nothing.
     */
    private void sendErrorListener()
    {
        m_mainHandler.post(new Runnable() {

            @Override
            public void run() 
            {
                if(m_imgUploadListener != null)
                {
                    m_imgUploadListener.onNeedRetry(ImageUploadManagerEx.this);
                }
            }
        });
    }    
    
    /**
     * Overwrites the file with a quality-100 JPEG. The upload runs only if compress reports
     * success; a false result ends with no callback at all.
     */
    private void processFileUpload(Bitmap bitmap, File file)
    {
        try
        {
            FileOutputStream fOut = new FileOutputStream(file);
            boolean isCompressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            // Closing the stream first puts every byte on disk before httpFileUpload reads
            // available() as the total size.
            fOut.close();
            if(isCompressed)
            {
                httpFileUpload(file);
            }
        }
        catch(Exception e)
        {
            sendErrorListener();
        }
    }
    
    /**
     * Streams the file in chunks, checking m_isInterrupt between chunks. A non-file path posts
     * onNeedRetry at once.
     */
    private void httpFileUpload(File file)
    {
        if(!file.isFile())
        {
            sendErrorListener();
            return;
        }
        
        FileInputStream fis = null;
        DataOutputStream dos = null;
        HttpURLConnection connection = null;
        try
        {
            fis = new FileInputStream(file);

            URL connectUrl = new URL(m_szApiUrl);
            connection = (HttpURLConnection) connectUrl.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(1000 * 60);
            connection.setConnectTimeout(1000 * 60);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + m_szBoundary);

            dos = new DataOutputStream(connection.getOutputStream());
            dos.writeBytes(m_szTwoHyphens + m_szBoundary + m_szLineEnd);
            // lk_file is the form field name. The filename sent is m_szFileName, not the on-disk
            // path.
            dos.writeBytes("Content-Disposition: form-data; name=\"lk_file\";filename=\"" + m_szFileName+ "\"" + m_szLineEnd);
            dos.writeBytes(m_szLineEnd);
            
            int available = 0;
            // For a file, available() gives the bytes remaining, used as the total for progress
            // and for the completeness check. For an empty file the buffer length is 0, the first
            // read returns 0 and the loop is skipped, and 0 equals 0, so the reply is still
            // parsed.
            int totalSize = available = fis.available();
            int bytesRead = 0; 
            int bufferSize = Math.min(available, UPLOAD_BUFFER_SIZE);
            byte[] bbuf = new byte[bufferSize];
          
            bytesRead = fis.read(bbuf, 0, bufferSize);
            int totalBytesRead = 0;
            // Ends on interrupt or when read returns 0 or -1.
            while(!isInterrupted() && bytesRead > 0)
            {
                dos.write(bbuf, 0, bytesRead);
                totalBytesRead += bytesRead;
                // Each read asks for at most what remains. For a 2500-byte file the reads are
                // 1024, 1024, then 452. Once available() is 0, a zero-length read returns 0 and
                // the loop ends.
                bufferSize = Math.min(fis.available(), UPLOAD_BUFFER_SIZE);
                bytesRead  = fis.read(bbuf, 0, bufferSize);
              
                // Uses the bytes already written. After 1024 of 2500 bytes this is 40.96, sent as
                // 40.
                float fProgress = (((float)totalBytesRead / (float)totalSize) * 100.0f);
                // arg2 carries totalSize; the progress handler reads only arg1.
                Message msg = Message.obtain(m_timeoutHandler, MESSAGE_UPDATE_PROGRESS_BAR, (int)fProgress, totalSize);
                m_timeoutHandler.sendMessage(msg);
            }

            dos.writeBytes(m_szLineEnd);
            // The closing delimiter is the boundary with two trailing hyphens.
            dos.writeBytes(m_szTwoHyphens + m_szBoundary + m_szTwoHyphens + m_szLineEnd);
            fis.close();
            dos.flush(); 
            dos.close(); 
          
            // The reply is read even after an interrupt and checked only afterwards.
            String response = convertStreamToString(connection.getInputStream());
            connection.disconnect();
            
            // An interrupted or short transfer becomes onNeedRetry without parsing the reply.
            if((isInterrupted()) || (totalSize != totalBytesRead))
            {
                sendErrorListener();
                return;
            }
            JSONObject json = new JSONObject(response);            
            JSONObject jsonItem = json.getJSONObject("item");        
            String szErr = jsonItem.getString("resultCode");
            String szWebUrl = null;
            String szUrl = null;
		    if (m_isOnelineKardMode)
		    {
		    	szWebUrl = jsonItem.getString("imgThumbName");
		    	szUrl = jsonItem.getString("imgFileName");
		    }
		    else
		    {
                szWebUrl = jsonItem.getString("imageWebUrl");
                szUrl = jsonItem.getString("imageUrl");
		    }
            // 999 is passed as the fallback for a code that cannot be parsed.
            final int nErr = Utility.parseIntEx(szErr, 999);
            if(m_imgUploadListener != null)
            {                
                try
                {
                    final String szWebUrl2 = szWebUrl;
                    final String szUrl2 = szUrl;
                    m_mainHandler.post(new Runnable() {
                        @Override
                        public void run() 
                        {
                            m_imgUploadListener.onUploadEnd(ImageUploadManagerEx.this, nErr, szWebUrl2, szUrl2);
                        }                
                    }); 
                }
                catch(NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
            // A nonzero code gives two callbacks, posted in order to the same handler: onUploadEnd
            // with the code, then onNeedRetry.
            if ((nErr != 0) && (m_imgUploadListener != null))
            {
                sendErrorListener();
            }
        }
        catch(Exception e)
        {
            sendErrorListener();
        }  
        finally
        {
            // These closes repeat the ones on the success path, so the streams and connection are
            // also released when an exception skips them.
            Utility.closeQuietly(fis);
            Utility.closeQuietly(dos);
            if(connection != null)
            {
                connection.disconnect();
            }
        }
    }
    
    /**
     * The Message.what code that the upload loop sends and the progress handler matches.
     */
    public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002; 

    /**
     * The bitmap is recycled in finally, whether the upload succeeds or fails.
     */
    private void processBitmapUpload(Bitmap bitmap) 
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();   
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);  
        m_bImage = stream.toByteArray();

        try 
        {
            stream.close();
            httpBitmapUpload();
        } 
        catch (IOException e) 
        {
            sendErrorListener();
        }
        finally
        {
            recycleBitmap(bitmap);
        }
    }

    /**
     * Bitmaps that are already recycled are skipped. Any exception is only logged, so cleanup
     * cannot replace the upload's own outcome.
     */
    private void recycleBitmap(Bitmap _bitmap) {
        try {
            if (!_bitmap.isRecycled()) {
                GCC_Log.info("Hippodog", "ImageUpload recycle success..");
                _bitmap.recycle();
            }
        } catch (Exception e) {
            GCC_Log.info("Hippodog", "ImageUpload recycle error..");
        }
    }

    public void setImageUploadListener(ImageUploadListener imgUploadListener)
    {
        m_imgUploadListener = imgUploadListener;
    }
    
    public void setOnProgressListener(OnProgressListener listener) 
    {
        m_onProgressListener = listener;
    }
    
    // 입력된 스트림을 스트링으로 변환  
    private String convertStreamToString(InputStream is) 
    {  
        // Uses the platform default charset. readLine strips line ends and each line gets "\n"
        // back, so a non-empty result ends with a newline.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
        StringBuilder sb = new StringBuilder();  
        String line = null;  
        try
        {  
            while ((line = reader.readLine()) != null) 
            {  
                sb.append(line + "\n");  
            }  
        } 
        catch (IOException e) 
        {  
            // a read error returns whatever was read so far
        } 
        finally 
        { 
            try 
            {  
                // If closing fails, onNeedRetry is posted but the text read so far is still
                // returned. The caller may then also post onUploadEnd.
                is.close();  
                reader.close();  
            } 
            catch (IOException e) 
            {  
                sendErrorListener();
            }  
        }  
        
        return sb.toString();  
    }  

    public void setOnelineKardMode(boolean isOnelineKardMode)
    {
    	m_isOnelineKardMode = isOnelineKardMode;
    }

    /**
     * Builds a plain form-field part without a boundary. setValue("id", "7") gives the disposition
     * line, two CRLFs, then 7.
     */
    public static String setValue(String key, String value) 
    {
        return "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value;
    }
     
    /**
     * Ends with a single CRLF, so the caller must write another CRLF before the file bytes.
     */
    public static String setFile(String key, String filename) 
    {
        return "Content-Disposition: form-data; name=\"" + key + "\";filename=\"" + filename + "\"\r\n";        
    }
    
    /**
     * Sends m_bImage in one write, so there are no progress messages and no interrupt check.
     */
    private void httpBitmapUpload() 
    {
        if(m_imgUploadListener != null)
        {
            m_imgUploadListener.onUploadStart(this);
        }
        
        LL.i(TAG, "#### m_szApiUrl:" + m_szApiUrl);
        
        final String BOUNDARY = m_szBoundary; // 데이터 무리 상의 바운드리 값
        final String TWO_HYPHENS = "--";
        final String LINE_END = "\r\n";
        final String FILE_NAME = m_szFileName;
        String szWebUrl = null;
        String szUrl = null;
        String upload_url = m_szApiUrl;

        try 
        {
            URL url = new URL(upload_url);  // URL(서버주소)를 이용하여 객체 생성
            HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 웹페이지 url 연결
            
            String szErr = null;
            DataOutputStream dos = null;
            if (conn != null) 
            {
                conn.setDoInput(true);      // 입력 (받기) 가능하게
                conn.setDoOutput(true);     // 출력(업로드) 가능하게
                conn.setUseCaches(false);   // 캐시 사용하지 않음
    
                conn.setReadTimeout(1000 * 60);
                conn.setConnectTimeout(1000 * 60);
    
                LL.i(TAG, "##keep alive false, connection close");   
                conn.setRequestMethod("POST");      // 데이터를 보내기 위해 POST 방식에 true
                conn.setRequestProperty("Connection", "close");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                
                dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);  // 서버의 파라미터 값 과 동일하게
                dos.writeBytes("Content-Disposition: form-data; name=\"lk_file\";filename=\"" + FILE_NAME+ "\"" + LINE_END);
                dos.writeBytes(LINE_END);  
                // The whole JPEG is held in memory and written at once.
                dos.write(m_bImage, 0, m_bImage.length);
                dos.writeBytes(LINE_END); 
                dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END); 
                dos.flush(); // finish upload...
                
                LL.i(TAG, "dos.flush()");
                // Reading the reply waits for the server to finish handling the request.
                String response = convertStreamToString(conn.getInputStream());
                LL.i(TAG, response);
                JSONObject json = new JSONObject(response);            
                JSONObject jsonItem = json.getJSONObject("item");        
                szErr = jsonItem.getString("resultCode");
                if (m_isOnelineKardMode)
                {
                	szWebUrl = jsonItem.getString("imgThumbName");
                	szUrl = jsonItem.getString("imgFileName");
                }
                else
                {
                    szWebUrl = jsonItem.getString("imageWebUrl");
                    szUrl = jsonItem.getString("imageUrl");
                }
            } 
            // If szErr stayed null, the parse falls back to 999.
            final int nErr = Utility.parseIntEx(szErr, 999);
            if(m_imgUploadListener != null)
            {                
                try
                {
                    final String szWebUrl2 = szWebUrl;
                    final String szUrl2 = szUrl;
                    m_mainHandler.post(new Runnable() {
                        @Override
                        public void run() 
                        {
                            m_imgUploadListener.onUploadEnd(ImageUploadManagerEx.this, nErr, szWebUrl2, szUrl2);
                        }                
                    }); 
                }
                catch(NumberFormatException e)
                {
                    
                }
            }
            // Closing happens after the callbacks are posted; a failure to close is ignored.
            try
            {
                dos.close(); // close streams
                conn.disconnect();
            }
            catch(IOException e)
            {
            }
            // As in the file path, a nonzero code follows onUploadEnd with onNeedRetry.
            if ((nErr != 0) && (m_imgUploadListener != null))
            {
            	sendErrorListener();
            }
        } 
        catch (IOException e1) 
        { 
            // Connection, timeout and stream errors all become onNeedRetry.
            sendErrorListener();
        } 
        catch (Exception e2)
        {
            // JSON errors, such as a missing item object or key, end here.
            sendErrorListener();
        }
    } 
}
