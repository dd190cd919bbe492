/*
 * Uploads one bitmap as a JPEG to an HTTP endpoint in a multipart/form-data POST on a new worker
 * thread, then parses the JSON reply and reports back through ImageUploadListener on the thread
 * whose Handler was made in the constructor. There are two paths. The overloads without a Context
 * compress into an in-memory byte array kept in m_bImage and send it in one write. The Context
 * overloads compress into a file in the app's files directory and stream it in chunks of up to 1
 * KB, with progress messages and interrupt checks. Both paths read the file name, URL, listener
 * and mode from fields, so set these before starting; any failure ends in onNeedRetry.
 */
package kr.co.torsafen.common;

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

import org.json.JSONObject;

/**
 * Create this on a thread that has a Looper, usually the main thread. Both the constructor and the
 * m_timeoutHandler initializer make a Handler bound to that thread's Looper, and every
 * onUploadEnd, onNeedRetry and progress update is delivered there.
 */
public class ImageUploadManagerEx {
    // 업로드 진행 상태 보여줄 프로그레스바 갱신용 핸들메세지 id
    public final static int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
    // 클라이언트 업로드 버퍼 Size
    private final int UPLOAD_BUFFER_SIZE = 1024;
    private Handler m_mainHandler;
    private ImageUploadListener m_imgUploadListener;
    private OnProgressListener m_onProgressListener;
    // multipart 경계 문자열
    private String m_szBoundary = "*****";
    /**
     * The part opens with "--" plus the boundary, and the body closes with "--", the boundary and
     * "--". Every line ends in CRLF, as multipart/form-data requires.
     */
    private String m_szTwoHyphens = "--";
    private String m_szLineEnd = "\r\n";
    private String m_szApiUrl;
    private String m_szFileName;
    /**
     * Holds the JPEG bytes of the last bitmap compressed by processBitmapUpload. httpBitmapUpload
     * reads them from this field rather than from a parameter, so the two must run in that order
     * on the same worker.
     */
    private byte[] m_bImage = null;
    // 클라이언트 업로드 프로그래스 bar 표시용 핸들러
    private Handler m_timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            int nWhat = msg.what;
            switch (nWhat) {
                // arg1 carries the percentage from 0 to 100. arg2 holds the total byte count, but
                // it is not passed to the listener.
                case MESSAGE_UPDATE_PROGRESS_BAR:
                    if (m_onProgressListener != null) {
                        m_onProgressListener.onProgress(msg.arg1);
                    }
                    break;
            }
        }
    };
    /**
     * The worker thread reads this between file chunks, hence volatile. Only the streamed file
     * path checks it, and nothing here resets it except setInterrupt(false). A true value left
     * over therefore makes every later file upload end in onNeedRetry.
     */
    private volatile boolean m_isInterrupt;
    // 원라인카드 모드에서는 업로드 결과로 imageWebUrl/imageUrl 대신
    // 썸네일 이미지 이름(imgThumbName)과 원본 File 이름(imgFileName)을 받아
    // onUploadEnd로 전달한다.
    private boolean m_isOnelineKardMode;

    public interface ImageUploadListener {
        // 이미지 업로드 시작시 Start LifecyclePoint 알림
        void onUploadStart(ImageUploadManagerEx imgUploadManager);

        // 업로드 종료시 End LifecyclePoint 알림
        void onUploadEnd(ImageUploadManagerEx imgUploadManager, int nErrorCode, String szThumbUriVaule, String szOriginUriValue);

        // 통신에러 등의 사유로 재시도 필요한 경우 호출
        void onNeedRetry(ImageUploadManagerEx imgUploadManager);
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    public ImageUploadManagerEx() {
        m_mainHandler = new Handler();
        m_isInterrupt = false;
        m_isOnelineKardMode = false;
        m_szFileName = "temp.jpg";
    }

    private boolean isInterrupted() {
        return m_isInterrupt;
    }

    public void setInterrupt(boolean isInterrupt) {
        this.m_isInterrupt = isInterrupt;
    }

    public void setApiUrl(String szApiUrl) {
        this.m_szApiUrl = szApiUrl;
    }

    /**
     * Convenience overload that uses the stored URL and the file name, which defaults to temp.jpg.
     * It does nothing unless Utility.IsEmpty reports neither as empty, so call setApiUrl first.
     */
    public void startUpload(String szFilePath) {
        if (!Utility.IsEmpty(m_szApiUrl) && !Utility.IsEmpty(m_szFileName)) {
            startUpload(m_szFileName, szFilePath, m_szApiUrl);
        }
    }

    public void startUpload(Bitmap bitmap) {
        if (!Utility.IsEmpty(m_szApiUrl) && !Utility.IsEmpty(m_szFileName)) {
            startUpload(m_szFileName, bitmap, m_szApiUrl);
        }
    }

    public void startUpload(String szFileName, String szFilePath, String szApiUrl) {
        // If decodeFile cannot read the path it returns null. The next overload then starts no
        // thread and calls no listener.
        Bitmap bitmap = BitmapFactory.decodeFile(szFilePath);
        startUpload(szFileName, bitmap, szApiUrl);
    }

    /**
     * Name and URL are stored in fields before the thread starts, because processBitmapUpload and
     * httpBitmapUpload read them from there. A null bitmap is ignored without any callback.
     */
    @SuppressWarnings("deprecation")
    public void startUpload(String szFileName, final Bitmap bitmap, String szApiUrl) {
        m_szFileName = szFileName;
        m_szApiUrl = szApiUrl;

        if (bitmap != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    processBitmapUpload(bitmap);
                }
            }).start();
        }
    }

    // Get access file system 적용시
    public void startUpload(Context context, Bitmap bitmap) {
        if (!Utility.IsEmpty(m_szApiUrl) && !Utility.IsEmpty(m_szFileName)) {
            startUpload(context, m_szFileName, bitmap, m_szApiUrl);
        }
    }

    public void startUpload(Context context, String szFileName, final Bitmap bitmap, String szApiUrl) {
        m_szFileName = szFileName;
        m_szApiUrl = szApiUrl;

        // The file lives in the app's private files directory under the upload name, so repeated
        // uploads with the same name reuse one file.
        final File file = new File(context.getFilesDir(), m_szFileName);
        try {
            if (file.exists() == false) {
                file.createNewFile();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    processFileUpload(bitmap, file);
                }
            }).start();
        } catch (Exception e) {
            // A failure to create the file is reported as onNeedRetry, and the upload thread is
            // not started.
            sendErrorListener();
        }
    }

    /**
     * Posts onNeedRetry to the construction thread. Both paths use it for every failure, including
     * a non-zero result code that has already produced onUploadEnd.
     */
    private void sendErrorListener() {
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (m_imgUploadListener != null) {
                    m_imgUploadListener.onNeedRetry(ImageUploadManagerEx.this);
                }
            }
        });
    }

    private void processFileUpload(Bitmap bitmap, File file) {
        try {
            // FileOutputStream truncates the file, so bytes from a longer earlier upload cannot
            // trail the new JPEG. The stream is closed in finally before the upload starts, so all
            // bytes are on disk when httpFileUpload measures the size.
            FileOutputStream fos = new FileOutputStream(file);
            boolean isCompressed;
            try {
                isCompressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
            // When compress returns false, nothing is sent and no listener is called. Unlike the
            // in-memory path, this path does not recycle the bitmap.
            if (isCompressed) {
                httpFileUpload(file);
            }
        } catch (Exception e) {
            sendErrorListener();
        }
    }

    /**
     * Streams the file as the lk_file part and posts a progress message after each chunk. The
     * upload counts as complete only if the bytes sent equal the size measured at the start and no
     * interrupt was requested.
     */
    private void httpFileUpload(File file) {
        if (!file.isFile()) {
            sendErrorListener();
            return;
        }

        FileInputStream fis = null;
        HttpURLConnection conn = null;
        DataOutputStream outStream = null;
        try {
            fis = new FileInputStream(file);

            URL connectUrl = new URL(m_szApiUrl);
            conn = (HttpURLConnection) connectUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + m_szBoundary);

            // Buffered Stream으로 부터 Byte로 OutputStream 쓴다.
            outStream = new DataOutputStream(conn.getOutputStream());

            outStream.writeBytes(m_szTwoHyphens + m_szBoundary + m_szLineEnd);
            outStream.writeBytes("Content-Disposition: form-data; " +
                    "name=\"lk_file\"" + ";filename=\"" + m_szFileName + "\"" + m_szLineEnd);
            outStream.writeBytes(m_szLineEnd);

            int nProgressLen;
            // available() on a freshly opened local file gives its remaining length. That value
            // serves both as the total for progress and as the completeness check after the loop.
            int nBytesAvailable = fis.available();
            int nTotalLen = nBytesAvailable;
            nProgressLen = 0;
            int nBufferSize = Math.min(nBytesAvailable, UPLOAD_BUFFER_SIZE);
            byte[] buffer = new byte[nBufferSize];

            // Read file data
            int nBytesRead = fis.read(buffer, 0, nBufferSize);
            // Example: a 2500-byte file goes out as 1024, 1024 and 452 bytes, reporting 40, 81 and
            // 100 percent, because each value is (sent / total) * 100 truncated to int. Each
            // chunk's message is sent after the next read has already been issued.
            while (!isInterrupted() && nBytesRead > 0) {
                outStream.write(buffer, 0, nBytesRead);
                nProgressLen += nBytesRead;
                nBytesAvailable = fis.available();
                nBufferSize = Math.min(nBytesAvailable, UPLOAD_BUFFER_SIZE);
                nBytesRead = fis.read(buffer, 0, nBufferSize);
                float fx = (float) nProgressLen / (float) nTotalLen;
                int nProgress = (int) (fx * 100.0f);
                Message msg = Message.obtain(
                        m_timeoutHandler, MESSAGE_UPDATE_PROGRESS_BAR, nProgress, nTotalLen);
                m_timeoutHandler.sendMessage(msg);
            }
            outStream.writeBytes(m_szLineEnd);
            outStream.writeBytes(m_szTwoHyphens + m_szBoundary + m_szTwoHyphens + m_szLineEnd);

            // 스트림 작업 관련 객체 소멸
            fis.close();
            outStream.flush();
            outStream.close();

            // InputStream 으로 부터 서버에서 보낸 컨텐츠 읽어온다.
            InputStream inputStream = conn.getInputStream();

            // 읽어온 InputStream를 String 변환.
            String szResult = convertStreamToString(inputStream);
            conn.disconnect();

            // 중단되었거나 파일 전체가 전송되지 않았으면 재시도 요청
            if (isInterrupted() || nTotalLen != nProgressLen) {
                sendErrorListener();
                return;
            }

            GCC_Log.info("enes", szResult);
            // The reply must be an object whose item object holds resultCode and the two name or
            // URL strings. A missing key throws JSONException, which ends in onNeedRetry.
            JSONObject jsonItemObj = new JSONObject(szResult);
            JSONObject jsonInfo = jsonItemObj.getJSONObject("item");
            String szErrorCode = jsonInfo.getString("resultCode");
            final String szImgWebUrlValue;
            final String szImgUrlValue;

            // 원본, 썸네일 등의 이미지 받아오기
            if (m_isOnelineKardMode) {
                // imgThumbName | imgFileName
                szImgWebUrlValue = jsonInfo.getString("imgThumbName");
                szImgUrlValue = jsonInfo.getString("imgFileName");
            } else {
                szImgWebUrlValue = jsonInfo.getString("imageWebUrl");
                szImgUrlValue = jsonInfo.getString("imageUrl");
            }

            // nErr decides the outcome. 0 is success; any other value produces onUploadEnd
            // followed by onNeedRetry.
            final int nErr = Utility.parseIntEx(szErrorCode, 999);
            if (m_imgUploadListener != null) {
                try {
                    m_mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            m_imgUploadListener.onUploadEnd(ImageUploadManagerEx.this, nErr, szImgWebUrlValue, szImgUrlValue);
                        }
                    });
                } catch (NumberFormatException e) {
                }
            }

            if (nErr != 0 && m_imgUploadListener != null) {
                sendErrorListener();
            }
        } catch (Exception e) {
            sendErrorListener();
        } finally {
            // This finally block covers exits through an exception before the normal closes,
            // releasing the file stream, request stream and connection.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Compresses the whole bitmap at JPEG quality 100 into memory, uploads it, then recycles the
     * bitmap in finally. Callers must not draw or reuse a bitmap once they pass it to startUpload
     * without a Context.
     */
    private void processBitmapUpload(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // Set bitmap data
        m_bImage = baos.toByteArray();
        try {
            // Clear outputstream;
            baos.close();
            httpBitmapUpload();
        } catch (IOException e) {
            sendErrorListener();
        } finally {
            recycleBitmap(bitmap);
        }
    }

    /**
     * Recycling frees the pixel memory. The isRecycled check avoids recycling twice, and any
     * exception is only logged.
     */
    private void recycleBitmap(Bitmap bitmap) {
        try {
            if (!bitmap.isRecycled()) {
                GCC_Log.info("Hippodog", "ImageUpload recycle success..");
                bitmap.recycle();
            }
        } catch (Exception e) {
            GCC_Log.info("Hippodog", "ImageUpload recycle error..");
        }
    }

    public void setImageUploadListener(ImageUploadListener imgUploadListener) {
        this.m_imgUploadListener = imgUploadListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.m_onProgressListener = onProgressListener;
    }

    // HTTP Response 를 String 변환하는 함수
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();
        String szLine = null;
        try {
            while ((szLine = reader.readLine()) != null) {
                sb.append(szLine + "\n");
            }
        } catch (IOException e) {
            // 읽기 오류시 그때까지 읽은 내용만 반환
        } finally {
            try {
                is.close();
                reader.close();
            } catch (IOException e) {
                sendErrorListener();
            }
        }
        return sb.toString();
    }

    /**
     * Selects which JSON keys are read from the reply: imgThumbName and imgFileName when true,
     * imageWebUrl and imageUrl when false. The first value reaches onUploadEnd as the thumb value
     * and the second as the origin value.
     */
    public void setOnelineKardMode(boolean isNewMode) {
        m_isOnelineKardMode = isNewMode;
    }

    /**
     * Sends m_bImage as the lk_file part in one write. onUploadStart is called directly on the
     * worker thread, not posted, so it runs off the construction thread.
     */
    private void httpBitmapUpload() {
        if (m_imgUploadListener != null) {
            m_imgUploadListener.onUploadStart(this);
        }

        try {
            // String 객체에 담긴 URL을 이용하여 URL 객체를 만든다.
            URL connectUrl = new URL(m_szApiUrl);

            HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();

            String szErrorCode = null;
            String szImgWebUrlValue = null;
            String szImgUrlValue = null;
            DataOutputStream outStream = null;
            if (conn != null) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Both timeouts are 10 seconds. This path sets them, while the streamed file path
                // leaves the connection defaults.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + m_szBoundary);

                // Buffered Stream으로 부터 Byte로 OutputStream 쓴다.
                outStream = new DataOutputStream(conn.getOutputStream());
                outStream.writeBytes(m_szTwoHyphens + m_szBoundary + m_szLineEnd);
                outStream.writeBytes("Content-Disposition: form-data; " +
                        "name=\"lk_file\"" + ";filename=\"" + m_szFileName + "\"" + m_szLineEnd);
                outStream.writeBytes(m_szLineEnd);
                outStream.write(m_bImage, 0, m_bImage.length);
                outStream.writeBytes(m_szLineEnd);
                outStream.writeBytes(m_szTwoHyphens + m_szBoundary + m_szTwoHyphens + m_szLineEnd);
                outStream.flush();

                // InputStream 으로 부터 서버에서 보낸 컨텐츠 읽어온다.
                InputStream inputStream = conn.getInputStream();
                // 읽어온 데이터 String 변환.
                String szResult = convertStreamToString(inputStream);

                GCC_Log.info("enes", szResult);
                JSONObject jsonItemObj = new JSONObject(szResult);
                JSONObject jsonInfo = jsonItemObj.getJSONObject("item");
                szErrorCode = jsonInfo.getString("resultCode");

                if (m_isOnelineKardMode) {
                    // imgThumbName | imgFileName
                    szImgWebUrlValue = jsonInfo.getString("imgThumbName");
                    szImgUrlValue = jsonInfo.getString("imgFileName");
                } else {
                    szImgWebUrlValue = jsonInfo.getString("imageWebUrl");
                    szImgUrlValue = jsonInfo.getString("imageUrl");
                }
            }

            // The outcome rules match httpFileUpload: only nErr 0 is success, and any other value
            // gives onUploadEnd followed by onNeedRetry.
            final int nErr = Utility.parseIntEx(szErrorCode, 999);
            if (m_imgUploadListener != null) {
                final String finalSzImgWebUrlValue = szImgWebUrlValue;
                final String finalSzImgUrlValue = szImgUrlValue;
                try {
                    m_mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            m_imgUploadListener.onUploadEnd(ImageUploadManagerEx.this, nErr, finalSzImgWebUrlValue, finalSzImgUrlValue);
                        }
                    });
                } catch (NumberFormatException e) {
                }
            }

            try {
                outStream.close();
                conn.disconnect();
            } catch (IOException e1) {
            }

            if (nErr != 0 && m_imgUploadListener != null) {
                sendErrorListener();
            }
        } catch (IOException e) {
            sendErrorListener();
        } catch (Exception e) {
            sendErrorListener();
        }
    }
}
