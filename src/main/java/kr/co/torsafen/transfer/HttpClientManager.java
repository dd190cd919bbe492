/*
 * Runs one HTTP request described by RequestData and returns the body, or null on failure, leaving
 * an error code and status in fields that getLastError and getStatus read afterwards. URLs
 * beginning with "https" go through HttpsURLConnection after prepareHttps installs process-wide
 * TLS defaults; all others go through Apache DefaultHttpClient with UTF-8 form-encoded pairs. Both
 * paths read the body with convertStreamToString.
 */
package kr.co.torsafen.transfer;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.param.RequestParam;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientManager{

    // 기본 호스트명 검증기 (기본값이 교체되기 전에 보관)
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Hosts accepted by exact match in the verifier that prepareHttps installs; while null, the
     * platform verifier decides.
     */
    String[] mTrushHost;
    /**
     * lastError and httpStatus describe only the latest doRequest call on this instance.
     */
    int lastError;
    int httpStatus;

    // 성공한 경우 전문, 실패 널 리턴, 에러코드는 getLastError() 호출
    public String doRequest(RequestData requestData) {
        String response = null;
        // The value 99 remains whenever no branch below overwrites it. That covers an http reply
        // other than 200 (404 gives httpStatus 404, lastError 99 and a null body) and any https
        // failure, which httpsFunEx swallows.
        lastError = 99; // 알 수 없는 에러

        try {

            String requestURL = requestData.getUri().toString();
            int timeout = requestData.getTimeOut();
            LL.d("timeout: " + timeout);

            if(requestURL.startsWith("https")){
                // Runs before every https request and replaces the default socket factory and
                // hostname verifier for all HttpsURLConnection users in the process.
                prepareHttps(requestURL);
                response = httpsFunEx(requestURL, requestData, timeout);


            }else {

                RequestParam requestParam = requestData.getParam();

                HttpClient httpClient = new DefaultHttpClient();
                HttpUriRequest postRequest = null;

                HttpParams httpParams = httpClient.getParams();

                // One millisecond value serves as both the connect timeout and the read timeout
                // (15000 unless RequestData was changed).
                HttpConnectionParams.setConnectionTimeout(httpParams, timeout); // this is connection time out
                HttpConnectionParams.setSoTimeout(httpParams, timeout); // this is time out

                List<NameValuePair> nameValuePair = requestParam.getParam();
                if (requestData.getHttpMethod() == HttpMethod.GET) {
                    // Pairs are form-encoded after "?": a=1 and b="x y" give url?a=1&b=x+y, and an
                    // empty list leaves a bare trailing "?".
                    URI requestUri = new URI(requestURL + "?" + URLEncodedUtils.format(nameValuePair, "utf-8"));

                    HttpGet requestGet = new HttpGet(requestUri);
                    postRequest = requestGet;
                } else {
                    URI uri = URI.create(requestURL);
                    HttpPost requestPost = new HttpPost(uri);
                    postRequest = requestPost;

                    // Every method other than GET, including UPATE and DELETE, is sent as a POST
                    // with a UTF-8 form body.
                    HttpEntity entity = new UrlEncodedFormEntity(nameValuePair, "utf-8");
                    requestPost.setEntity(entity);
                }

                try{
                    HttpResponse postResponse = httpClient.execute(postRequest);
                    httpStatus = postResponse.getStatusLine().getStatusCode();
                    LL.i("dev_log", "statusCode:" + httpStatus);

                    // Only 200 counts as success; a 200 without an entity still sets lastError to
                    // 0 but returns null.
                    if (httpStatus == 200) { // 성공하면 전송 완료
                        HttpEntity resEntity = postResponse.getEntity();
                        if (resEntity != null) {
                            InputStream instream = resEntity.getContent();

                            response = convertStreamToString(instream);

                            // Closing the input stream will trigger connection release
                            instream.close();
                        }

                        lastError = 0;
                    }
                } catch (SocketTimeoutException ste) {
                    ste.printStackTrace();
                    // Failures of execute map to 1 (timeout), 2 (other socket error) or 21
                    // (anything else), so the outer handlers see only errors from building the
                    // request.
                    lastError = 1; // 연결 타임아웃
                } catch (SocketException se) {
                    se.printStackTrace();
                    lastError = 2; // 연결 에러
                } catch (Exception ex) {
                    ex.printStackTrace();
                    lastError = 21;
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        } catch (IOException ioEx) {
            // Building the request can fail before execute: UnsupportedEncodingException from
            // UrlEncodedFormEntity gives 3, and URISyntaxException from new URI gives 5.
            lastError = 3; // IO 에러
            ioEx.printStackTrace();
        } catch (Exception ex) {
            lastError = 5;
            ex.printStackTrace();
        }

        return response;
    }

    public int getLastError() {
        return lastError;
    }

    /**
     * Stays 0 on a fresh instance after https requests, because httpsFunEx never records a status.
     */
    public int getStatus(){
        return httpStatus;
    }

    /**
     * Reads lines in the platform default charset and appends "\n" to each, so "a\r\nb" becomes
     * "a\nb\n". A read error returns the text read so far, and the stream is always closed.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Sends through HttpsURLConnection using the defaults that prepareHttps installed. It returns
     * the body and sets lastError to 0, or returns null and leaves lastError untouched on any
     * exception, including error statuses that make getInputStream throw.
     */
    private String httpsFunEx(String urlString, RequestData requestData, int timeout) {
        HttpsURLConnection conn = null;
        try {
            RequestParam requestParam = requestData.getParam();

            String requestString = "";
            // For GET, RequestParam.toString() is appended to the URL unchanged. For POST it
            // becomes the body minus any leading "?", so "?a=1" is sent as "a=1".
            if (requestData.getHttpMethod() == HttpMethod.GET) {
                String query = requestParam.toString();
                if (!Utility.isEmpty(query)){
                    urlString += query;
                }
            }else {
                requestString = requestParam.toString();
                if(requestString.startsWith("?")){
                    requestString = requestString.substring(1);
                }
            }

            String responseString = "";

            URL url = new URL(urlString);

            conn = (HttpsURLConnection) url.openConnection();

            boolean isPost = requestData.getHttpMethod() != HttpMethod.GET;
            conn.setRequestMethod(isPost ? "POST" : "GET");
            // Byte length in the default charset; it is "0" for GET, where requestString stays
            // empty.
            conn.setRequestProperty("Content-Length", "" + Integer.toString(requestString.getBytes().length));
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(isPost);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            // Send request
            if (isPost) {
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                // writeBytes keeps only the low byte of each char, so the body must already be
                // ASCII, such as percent-encoded text.
                wr.writeBytes(requestString);
                wr.flush();
                wr.close();
            }

            // Read URL contents
            responseString = convertStreamToString(conn.getInputStream());
            lastError = 0;

            return responseString;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // 시스템 기본 신뢰 저장소를 사용하는 TrustManager
    private static X509TrustManager getDefaultTrustManager() throws CertificateException {
        // Initialising the factory with a null KeyStore selects the system CA store. The first
        // X509TrustManager it yields is returned, and setup errors or its absence surface as
        // CertificateException to match checkServerTrusted.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("no default X509TrustManager");
    }

    /**
     * Returns 0, or 74 when the SSLContext cannot be built; in that case the previous defaults
     * stay installed.
     */
    private int prepareHttps(String strUrl){

        X509TrustManager tm = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {

            }

            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                if(chain != null){
                    for(X509Certificate x509: chain ){
                        PublicKey publicKey = x509.getPublicKey();

                        String algoritm = publicKey.getAlgorithm();
                        if(publicKey != null){
                            String pubkKeyStr = publicKey.toString();
                        }
                    }
                }
                // A null or empty chain or authType is refused with IllegalArgumentException.
                // Anything else is decided entirely by the default trust manager, which throws
                // CertificateException for a chain it cannot validate.
                if (chain == null || chain.length == 0 ||
                        authType == null || authType.length() == 0) {
                    throw new IllegalArgumentException("null or zero-length parameter");
                }
                getDefaultTrustManager().checkServerTrusted(chain, authType);
            }

            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };

        // Hostname Verifier
        HostnameVerifier hv =
                new HostnameVerifier() {
                    @Override
                    public boolean verify(String host, SSLSession session) {
                        // With a host list, only a host equal (by Utility.isEqual) to a listed
                        // name passes, and the session is ignored. Without a list, the check goes
                        // to DEFAULT_HOSTNAME_VERIFIER; it is read at class load, so it is the
                        // platform verifier rather than one installed by an earlier call.
                        if(mTrushHost == null){
                            return DEFAULT_HOSTNAME_VERIFIER.verify(host, session);
                        }

                        boolean result = false;
                        for(String trush: mTrushHost){
                            if (Utility.isEqual(host, trush)) {
                                result = true;
                            }
                        }
                        return result;
                    }
                };

        TrustManager[] trustManagers = new TrustManager[] { tm };

        try {
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());


            // These static setters affect HttpsURLConnection instances opened later by any code in
            // the process.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(hv);
        } catch (Exception e) {
            e.printStackTrace();
            return 74;
        }

        return 0;
    }

}
