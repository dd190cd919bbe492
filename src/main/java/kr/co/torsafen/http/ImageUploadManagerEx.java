/*
 * Uploads a bitmap as a JPEG in a multipart POST and reports the outcome through a listener. The
 * startUpload overloads turn a path, or the stored file name and URL, into a bitmap. They compress
 * it at quality 100 on a helper thread or on the caller's thread, then hand the bytes to
 * httpFileUpload, which sends them and parses the JSON reply on another thread. Callbacks other
 * than onUploadStart are posted to m_handler, so they run on the thread that built the object. The
 * file name and URL are shared fields that each four-argument call overwrites.
 */
package kr.co.torsafen.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;

import org.json.JSONObject;

public class ImageUploadManagerEx
{
    /**
     * May be null; every callback is skipped while no listener is set.
     */
    public ImageUploadListener m_imgUploadListener;
    /**
     * The Content-Type header and every separator line in the body must use this same value, e.g.
     * the body opens with "--*****" and closes with "--*****--".
     */
    private String m_szBoundary = "*****";
    private String m_szTwoHyphens = "--";
    private String m_szLineEnd = "\r\n";
    private byte[] m_bImageByte = null;
    private String m_szApiUrl = null;
    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so the
     * object must be built on a thread that has one.
     */
    private Handler m_handler = new Handler();
    /**
     * Non-null while a compression thread runs, and cleared once that thread has handed its bytes
     * to httpFileUpload rather than when the request finishes.
     */
    private Thread m_mainThread = null;
    /**
     * Chooses which keys of the reply's item object are reported as the two URLs.
     */
    private boolean m_isOnelineKardMode = false;
    private String m_szFileName = "tmp_img.jpg";

    public interface ImageUploadListener {
        public void onUploadStart(ImageUploadManagerEx obj);
        public void onUploadEnd(ImageUploadManagerEx obj, int nErr, String webImageUrl, String imageUrl);
        public void onNeedRetry(ImageUploadManagerEx obj);
    }

    public ImageUploadManagerEx() {
    }

    public void setApiUrl(String apiUrl) {
        m_szApiUrl = apiUrl;
    }

    /**
     * Reuses the file name and URL left by setApiUrl or an earlier four-argument call, and returns
     * false without touching the file when Utility.isEmpty reports either one empty.
     */
    public boolean startUpload(String path) {
        if (Utility.isEmpty(m_szApiUrl) || Utility.isEmpty(m_szFileName))
            return false;

        return startUpload(m_szFileName, path, m_szApiUrl);
    }

    public boolean startUpload(Bitmap bi) {
        if (Utility.isEmpty(m_szApiUrl) || Utility.isEmpty(m_szFileName))
            return false;

        return startUpload(m_szFileName, bi, m_szApiUrl);
    }

    public boolean startUpload(String fileName, String path, String url) {
        // decodeFile returns null for a missing or undecodable file, which the four-argument
        // overload turns into a false return.
        Bitmap bi = BitmapFactory.decodeFile(path);
        return startUpload(fileName, bi, url);
    }

    public boolean startUpload(final String fileName, Bitmap bi, final String url) {
        // Stored before the null check, so even a call that fails here changes what the
        // one-argument overloads send next.
        m_szFileName = fileName;
        m_szApiUrl = url;
        final Bitmap bitmap = bi;

        if (bitmap == null) {
            return false;
        }

        // Runs synchronously on the caller's thread, and only once the bitmap is known to be
        // non-null.
        if (m_imgUploadListener != null) {
            m_imgUploadListener.onUploadStart(this);
        }

        // With no compression thread running, compression moves off the caller's thread; otherwise
        // the caller's thread compresses this bitmap itself.
        if (m_mainThread == null) {
            m_mainThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    // The upload gets this call's bytes, name and URL, so a later call that
                    // overwrites the fields cannot change what it sends.
                    final byte[] imageByte = baos.toByteArray();
                    m_bImageByte = imageByte;
                    try {
                        baos.close();
                        httpFileUpload(imageByte, fileName, url);
                    } catch (IOException e) {
                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (m_imgUploadListener != null)
                                    m_imgUploadListener.onNeedRetry(ImageUploadManagerEx.this);
                            }
                        });
                    } finally {
                        // Cleared in finally so a failed close still frees the slot for the next
                        // call.
                        m_mainThread = null;
                    }
                }
            });
            m_mainThread.start();
            // True means the work has started, not that the upload succeeded; the result arrives
            // later through onUploadEnd or onNeedRetry.
            return true;
        } else {
            // A compression thread is already running: encode and upload directly
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // This path sends JPEG bytes under this call's file name, like the threaded path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            final byte[] imageByte = baos.toByteArray();
            m_bImageByte = imageByte;

            try {
                baos.close();
                httpFileUpload(imageByte, fileName, url);
                return true;
            } catch (IOException e) {
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_imgUploadListener != null)
                            m_imgUploadListener.onNeedRetry(ImageUploadManagerEx.this);
                    }
                });
            }
        }
        // Reached only when closing the byte stream failed, after onNeedRetry has been posted.
        return false;
    }

    public void setImageUploadListener(ImageUploadListener l) {
        m_imgUploadListener = l;
    }

    /**
     * Ends every line with a newline, so a one-line reply "{...}" comes back as "{...}\n". A read
     * error is swallowed and the text read so far is returned, while a close error posts
     * onNeedRetry.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
                reader.close();
            } catch (IOException e) {
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_imgUploadListener != null)
                            m_imgUploadListener.onNeedRetry(ImageUploadManagerEx.this);
                    }
                });
            }
        }

        return sb.toString();
    }

    public void setOnelineKardMode(boolean flag) {
        m_isOnelineKardMode = flag;
    }

    /**
     * The whole request runs on a new thread, so this returns at once and neither caller thread
     * blocks on network I/O.
     */
    private void httpFileUpload(final byte[] imageByte, final String fileName, final String apiUrl) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection urlConn = null;
                DataOutputStream dos = null;
                String imageWebUrl = null;
                String imageUrl = null;
                String resultCode = null;
                try {
                    URL url = new URL(apiUrl);
                    urlConn = (HttpURLConnection) url.openConnection();

                    if (urlConn != null) {
                        urlConn.setDoInput(true); // 입력 허용
                        urlConn.setDoOutput(true); // 출력 허용
                        urlConn.setUseCaches(false); // 캐시 사용 않함
                        urlConn.setReadTimeout(10000); // 서버측에서 읽어갈 타임아웃 시간(10 초)
                        urlConn.setConnectTimeout(10000); // 서버 접속타임아웃 시간(10 초)
                        urlConn.setRequestMethod("POST"); // POST방식으로 호출
                        urlConn.setRequestProperty("Connection", "Keep-Alive"); // 지속적 접속
                        urlConn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                                + m_szBoundary); // multi-part 설정

                        dos = new DataOutputStream(urlConn.getOutputStream());

                        // Body layout: boundary line, a part header naming the field lk_file and
                        // the file name, a blank line, the raw JPEG bytes, CRLF, then the closing
                        // boundary with trailing hyphens.
                        dos.writeBytes(m_szTwoHyphens + m_szBoundary + m_szLineEnd);
                        dos.writeBytes("Content-Disposition: form-data; name=\"" + "lk_file"
                                + "\";filename=\"" + fileName + "\"" + m_szLineEnd);
                        dos.writeBytes(m_szLineEnd);

                        // 이미지에 데이터 출력
                        dos.write(imageByte, 0, imageByte.length);
                        dos.writeBytes(m_szLineEnd);

                        dos.writeBytes(m_szTwoHyphens + m_szBoundary + m_szTwoHyphens
                                + m_szLineEnd);

                        dos.flush(); // finish upload...

                        // Reading the response completes the exchange; HttpURLConnection throws
                        // IOException here for an error status, which ends in onNeedRetry.
                        InputStream is = urlConn.getInputStream();
                        String result = convertStreamToString(is);
                        LL.i("enes", result);

                        // A reply that is not JSON, or that lacks item or one of the keys below,
                        // throws JSONException. The generic catch handles it, so the listener then
                        // gets onNeedRetry but no onUploadEnd.
                        JSONObject json = new JSONObject(result);
                        JSONObject itemObj = json.getJSONObject("item");

                        resultCode = itemObj.getString("resultCode");

                        // In this mode the thumbnail name is reported as the web URL and the file
                        // name as the image URL.
                        if (m_isOnelineKardMode) {
                            imageWebUrl = itemObj.getString("imgThumbName");
                            imageUrl = itemObj.getString("imgFileName");
                        } else {
                            imageWebUrl = itemObj.getString("imageWebUrl");
                            imageUrl = itemObj.getString("imageUrl");
                        }

                    } // if 문

                    // A resultCode of "0" gives 0; 999 is passed to Utility.parseInt as the
                    // fallback, and any nonzero value counts as failure below.
                    final int nErr = Utility.parseInt(resultCode, 999);

                    // onUploadEnd is posted for every parsed reply, including failure codes, so
                    // the listener must check nErr.
                    if (m_imgUploadListener != null) {
                        final String szWebUrl = imageWebUrl;
                        final String szUrl = imageUrl;
                        try {
                            m_handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    m_imgUploadListener.onUploadEnd(ImageUploadManagerEx.this, nErr, szWebUrl, szUrl);
                                }
                            });
                        } catch (NumberFormatException e) {
                        }
                    }
                    try {
                        dos.close();
                        urlConn.disconnect();
                    } catch (Exception e) {
                    }

                    // A nonzero code also posts onNeedRetry after onUploadEnd on the same handler,
                    // so the listener receives both, end first.
                    if (nErr != 0 && m_imgUploadListener != null) {
                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                m_imgUploadListener.onNeedRetry(ImageUploadManagerEx.this);
                            }
                        });
                    }
                } catch (IOException e) {
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (m_imgUploadListener != null)
                                m_imgUploadListener.onNeedRetry(ImageUploadManagerEx.this);
                        }
                    });
                } catch (Exception e) {
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (m_imgUploadListener != null)
                                m_imgUploadListener.onNeedRetry(ImageUploadManagerEx.this);
                        }
                    });
                } finally {
                    // Releases the stream and connection on every path, including the exception
                    // paths, ignoring errors while closing.
                    try {
                        if (dos != null) dos.close();
                        if (urlConn != null) urlConn.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }
}
