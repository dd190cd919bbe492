/*
 * Fetches a JSON document by HTTP POST on an AsyncTask and keeps it in memory: the object under
 * m_szItemKey becomes mItem, and the array under m_szItemArrayKey is split into header rows and
 * item rows. requestData starts TparseServer, whose doInBackground calls parseJason; that method
 * uses HttpClient, or httpsFun and saveJson when httpsEnable is TRUE and the link starts with
 * "https". onPostExecute then calls the header listener and the request listener on the UI thread.
 * Getters turn missing values into "", and the mutators edit mItem and mArItem in place.
 * m_requestDataRun drops new requests until the running parse resets it.
 */
package kr.co.torsafen.parser.old;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import kr.co.torsafen.debug.GCC_Log;
import kr.co.torsafen.common.Utility;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserCoreEx extends ItemParserBase
{

    /**
     * Shared by every instance; null or FALSE sends all links through HttpClient, and only TRUE
     * together with an "https" prefix takes the httpsFun path.
     */
    public static Boolean httpsEnable    = null;
    /**
     * Item rows, created in the constructor; parsing appends to this list, so rows from successive
     * responses accumulate until clear() is called.
     */
    private ArrayList<JSONObject> mArItem;

    /**
     * Header rows, created lazily when the first header row is parsed; it stays null until then.
     */
    private ArrayList<JSONObject> mArHeader;

    public ArrayList<JSONObject> getJsonArrayList() {
        return mArItem;
    }

    /**
     * Object under m_szItemKey from the latest parsed response; null before the first parse and
     * after clear(). The item mutators dereference it, so call them only after a parse has set it.
     */
    private JSONObject            mItem;

    /**
     * The value is in milliseconds (20 000 = 20 s). Both the HttpClient path and the https path
     * apply it to connect and read.
     */
    private int                   mTimeOut    = 20 * 1000;

    /**
     * Set on the UI thread in requestData and cleared on the background thread in the finally
     * blocks; volatile so the UI thread sees the reset.
     */
    private volatile boolean      m_requestDataRun;

    public JsonParserCoreEx()
    {
        mArItem = new ArrayList<JSONObject>();

    }

    // clear ---------------------------------------------------------------------

    @Override
    public boolean clear()
    {
        this.mItem = null;
        if ( this.mArItem != null )
        {
            this.mArItem.clear();
        }
        if ( this.mArHeader != null )
        {
            this.mArHeader.clear();
        }

        return true;
    }

    // get Method -----------------------------------------------------------------

    @Override
    public int getArrayItemCount()
    {
        // Also decides header mode during parsing: header rows are split off only while this count
        // is 0.
        return this.mArItem != null ? this.mArItem.size() : 0;

    }

    @Override
    public int getHeaderItemCount()
    {
        return this.mArHeader != null ? this.mArHeader.size() : 0;
    }

    /**
     * An index at or beyond the header count yields "" rather than throwing.
     */
    @Override
    public String getHeaderItemValue( int index, String strKey )
    {
        String str = null;
        if ( this.mArHeader.size() > index )
        {
            str = this.getJsonValue( this.mArHeader.get( index ), strKey );
        }

        return this.revisionRelease( strKey, str );
    }

    /**
     * Index -1 reads from mItem instead of a row, so getArrayItemValue(-1, "resultMsg") equals
     * getItemValue("resultMsg"); an index past the end yields "".
     */
    @Override
    public String getArrayItemValue( int nIndex, String strKey )
    {
        if ( nIndex == -1 )
        {
            return this.getItemValue( strKey );
        }

        String str = null;
        if ( this.mArItem.size() > nIndex )
        {
            str = this.getJsonValue( this.mArItem.get( nIndex ), strKey );
        }

        return this.revisionRelease( strKey, str );
    }

    @Override
    public String getItemValue( String strKey )
    {
        return this.getJsonValue( this.mItem, strKey );
    }

    /**
     * A null object or a missing key both end as "", because str stays null and revisionRelease
     * maps null to "".
     */
    private String getJsonValue( JSONObject item, String strKey )
    {
        String str = null;
        if ( item != null )
        {
            try
            {
                str = item.getString( strKey );
            }
            catch ( JSONException e )
            {
                // 키가 없으면 빈 값으로 처리한다
            }
        }

        return this.revisionRelease( strKey, str );
    }

    // 데이터
    @Override
    public void requestData( String apiLink )
    {
        // While a request runs, a further call is dropped without any listener callback.
        if ( this.m_requestDataRun == false )
        {
            this.m_requestDataRun = true;
            new TparseServer().execute( apiLink );
        }
    }

    /**
     * Returns a result list: for HttpClient it holds [code, message], with 0 and "E_SUCCESS" on
     * success, 8232 for socket errors, 8202 for other IO errors, 8212 for JSON errors and 8222 for
     * anything else. On the https path it holds only the int from httpsFun, and for a non-200
     * status it is empty.
     */
    private ArrayList<Object> parseJason( String apiLink )
    {
        GCC_Log.info( "json", apiLink );
        ArrayList<Object> retval = new ArrayList<Object>();

        try
        {
            // The null check comes first because comparing with true unboxes the Boolean.
            if ( JsonParserCoreEx.httpsEnable != null && JsonParserCoreEx.httpsEnable == true
                            && apiLink.startsWith( "https" ) )
            {
                retval.add( this.httpsFun( apiLink ) );
            }
            else
            {

                HttpClient client = new DefaultHttpClient();

                HttpParams params = client.getParams();
                // Timeouts come from mTimeOut at request time, so setAsyncTimeout affects the next
                // request.
                HttpConnectionParams.setConnectionTimeout( params, this.mTimeOut );
                HttpConnectionParams.setSoTimeout( params, this.mTimeOut );
                // 요청

                HttpPost request = new HttpPost( apiLink );
                try
                {

                    HttpResponse response = client.execute( request );

                    // Any status other than 200 adds nothing and raises nothing, so the caller
                    // receives an empty list.
                    if ( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK )
                    {

                        HttpEntity entity = response.getEntity();

                        // A response without an entity still reports success but leaves the stored
                        // data unchanged.
                        if ( entity != null )
                        {

                            InputStream is = entity.getContent();

                            String line;

                            line = convertStreamToString( is );
                            GCC_Log.info( "enes", line );

                            JSONObject allData = new JSONObject( line );

                            // Throws JSONException when the key is absent, which ends the parse
                            // with 8212 before the array is read. mItem is set first because the
                            // header count below is read from it.
                            this.mItem = allData.getJSONObject( this.m_szItemKey );

                            // The array under m_szItemArrayKey is read only when it exists.
                            if ( allData.optJSONArray( this.m_szItemArrayKey ) != null )
                            {
                                JSONArray itemArry = allData.getJSONArray( this.m_szItemArrayKey );

                                // 첫번째 리스트 빼고 나머지 아이템
                                int headerCount =
                                                Utility.parseInt( this.getItemValue( this.m_szHeaderKey ) );

                                boolean headerModeInfo = false;
                                // Example: header count 2, array length 5 and an empty item list
                                // puts rows 0–1 into mArHeader and rows 2–4 into mArItem. With
                                // items already stored, every row goes to mArItem.
                                if ( !Utility.isEmpty( this.m_szHeaderKey ) && headerCount > 0 && this.getArrayItemCount() == 0 )
                                {
                                    headerModeInfo = true;
                                }

                                for ( int i = 0; i < itemArry.length(); ++i )
                                {
                                    if ( headerModeInfo && i < headerCount )
                                    {
                                        if ( this.mArHeader == null )
                                        {
                                            this.mArHeader = new ArrayList<JSONObject>();
                                        }
                                        this.mArHeader.add( itemArry.getJSONObject( i ) );
                                    }
                                    else
                                    {
                                        this.mArItem.add( itemArry.getJSONObject( i ) );
                                    }
                                }

                            }

                            is.close();
                        }
                        // Status 200 is reported as success whether or not an entity was present.
                        retval.add( 0 );
                        retval.add( "E_SUCCESS" );
                        return retval;
                    }
                }
                catch ( SocketTimeoutException e )
                {
                    // Both socket exceptions are IOException subclasses; catching them here gives
                    // 8232 instead of the outer 8202.
                    retval.add( 8232 );
                    retval.add( String.valueOf( e.getMessage() ) );
                    e.printStackTrace();
                }
                catch ( SocketException e )
                {
                    retval.add( 8232 );
                    retval.add( String.valueOf( e.getMessage() ) );
                    e.printStackTrace();
                }
                finally
                {
                    // Each request builds its own client, and shutting down its connection manager
                    // releases the connection on every path.
                    client.getConnectionManager().shutdown();
                }

            }

        }
        catch ( IOException e )
        {
            // Reached by IO failures other than the socket exceptions handled above.
            retval.add( 8202 );
            retval.add( String.valueOf( e.getMessage() ) );
            // 여기서 예'기치 못한'예외를 처리한다.
            e.printStackTrace();
        }
        catch ( JSONException e )
        {
            // A malformed body or a missing item key lands here; rows already appended before the
            // failure stay in the lists.
            retval.add( 8212 );
            retval.add( String.valueOf( e.getMessage() ) );
            // 여기서 예'기치 못한'예외를 처리한다.
            e.printStackTrace();
        }
        catch ( Exception e )
        {
            // 여기서 예'기치 못한'예외를 처리한다.

            retval.add( 8222 );
            retval.add( String.valueOf( e.getMessage() ) );
            e.printStackTrace();
        }
        finally
        {
            // Runs on every path. The return inside finally makes this list the result even when
            // an exception escapes the handlers above.
            this.m_requestDataRun = false;
            return retval;
        }
    }

    /**
     * Same storing logic as the HttpClient branch, used by httpsFun. JSONException propagates so
     * httpsFun can map it to 8212.
     */
    private void saveJson( String line ) throws JSONException
    {
        GCC_Log.info( "enes", line );

        JSONObject allData = new JSONObject( line );

        this.mItem = allData.getJSONObject( this.m_szItemKey );

        if ( allData.optJSONArray( this.m_szItemArrayKey ) != null )
        {
            JSONArray itemArry = allData.getJSONArray( this.m_szItemArrayKey );

            // 첫번째 리스트 빼고 나머지 아이템
            int headerCount = Utility.parseInt( this.getItemValue( this.m_szHeaderKey ) );

            boolean headerModeInfo = false;
            if ( !Utility.isEmpty( this.m_szHeaderKey ) && headerCount > 0 && this.getArrayItemCount() == 0 )
            {
                headerModeInfo = true;
            }

            for ( int i = 0; i < itemArry.length(); ++i )
            {
                if ( headerModeInfo && i < headerCount )
                {
                    if ( this.mArHeader == null )
                    {
                        this.mArHeader = new ArrayList<JSONObject>();
                    }
                    this.mArHeader.add( itemArry.getJSONObject( i ) );
                }
                else
                {
                    this.mArItem.add( itemArry.getJSONObject( i ) );
                }
            }

        }

    }

    /**
     * Returns 0 on success, 8272 for IO errors (including error statuses, which make
     * getInputStream throw), 8262 for a malformed URL, and 8212 for JSON errors.
     */
    private int httpsFun( String apiLink )
    {
        // parseJason wraps the returned code as the only list element, with no message string.
        String uri = apiLink;
        int retval = 0;

        try
        {
            /**
             * * HttpURLConnection 객체를 생성. *
             * URL객체를 통해 접속하려는 서버의 주소를 가지고 있는 객체를 생성한다.
             **/
            URL url = new URL( uri );
            try
            {
                HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
                try
                {
                /**
                 * * 3. URL연결은 입출력에 사용될 수 있으며 POST 혹은 PUT 으로 서버로 데이터 전송시에는 * setDoOutput을
                 * TRUE로 설정해야 함.*
                 * *디폴트값이 OUTPUT,INPUT 둘다 설정하기 때문에 딱히 설정할 필요가 없으나 설정하는게 좋다. *
                 **/
                conn.setDoInput( true );
                // Output must be enabled before getOutputStream can open the POST body.
                conn.setDoOutput( true );
                conn.setUseCaches( false );
                conn.setRequestMethod( "POST" );
                conn.setRequestProperty( "Content-Type", "text/xml" );

                conn.setConnectTimeout( this.mTimeOut );
                conn.setReadTimeout( this.mTimeOut );

                // 보낼 데이터 없이 요청 본문을 닫는다
                DataOutputStream dos = new DataOutputStream( conn.getOutputStream() );

                dos.flush();
                dos.close();

                // getInputStream sends the request and reads the response; convertStreamToString
                // closes the stream.
                InputStream is = conn.getInputStream();
                this.saveJson( JsonParserCoreEx.convertStreamToString( is ) );

                is.close();
                conn.disconnect();
                }
                finally
                {
                    // Disconnects on every path, including a JSONException thrown from saveJson.
                    conn.disconnect();
                }
            }
            catch ( IOException e1 )
            {
                retval = 8272;
                e1.printStackTrace();
            }

        }
        catch ( MalformedURLException e )
        {
            retval = 8262;
            e.printStackTrace();
        }
        catch ( JSONException e )
        {
            retval = 8212;
            e.printStackTrace();
        }
        finally
        {
            // Clears the running flag here as well; parseJason's finally clears it again.
            this.m_requestDataRun = false;
            return retval;
        }
    }

    @Override
    public void setAsyncTimeout( int nTime )
    {
        // Takes milliseconds and applies from the next request on.
        this.mTimeOut = nTime;
    }

    /**
     * Reads line by line and appends "\n" after each line, so a non-empty result ends with a
     * newline. A read error keeps only the text read so far. The reader uses the platform default
     * charset, and the stream is closed on exit.
     */
    private static String convertStreamToString( InputStream is )
    {
        BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
        StringBuilder sb = new StringBuilder();
        String line = null;
        try
        {
            while ( (line = reader.readLine()) != null )
            {
                sb.append( line + "\n" );
            }
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                is.close();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    // 아이템 입력/ 삭제 --------------------------------------------------------------------------

    @Override
    public int getItemCount()
    {
        // Counts the keys of mItem, or 0 when no item is loaded.
        return this.mItem != null ? this.mItem.length() : 0;
    }

    @Override
    public boolean addItemValue( String key, String data )
    {
        try
        {
            this.mItem.put( key, data );
        }
        catch ( JSONException e )
        {

            return false;
        }

        return true;
    }

    @Override
    public boolean removeItemValue( String key )
    {
        this.mItem.remove( key );

        return true;
    }

    @Override
    public boolean setItemValue( String key, String data )
    {
        // If put fails after this removal, the old value is gone and false is returned.
        this.mItem.remove( key );
        try
        {
            this.mItem.put( key, data );
        }
        catch ( JSONException e )
        {

            return false;
        }

        return true;
    }

    @Override
    public boolean setItemArrayValue( int index, String key, String data )
    {
        if ( this.mArItem != null )
        {
            // The index must be within the list, because ArrayList.get throws otherwise.
            JSONObject temp = this.mArItem.get( index );
            if ( temp != null )
            {
                try
                {

                    temp.put( key, data );

                    return true;
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    // 아이템배열 입력 / 삭제
    @Override
    public boolean addArrayItem( Map<String, String> map )
    {
        // Appends by inserting at the current row count.
        return this.insertArrayItem( this.getArrayItemCount(), map );
    }

    @Override
    public boolean insertArrayItem( int index, Map<String, String> map )
    {
        // Builds a new row from the map; an entry whose put fails is skipped and the row is still
        // added. The index must be from 0 to the current size.
        Iterator<String> keys = map.keySet().iterator();
        JSONObject item = new JSONObject();

        while ( keys.hasNext() )
        {
            String key = keys.next();
            String data = map.get( key );

            try
            {
                item.put( key, data );

            }
            catch ( JSONException e )
            {
                e.printStackTrace();
            }

        }
        this.mArItem.add( index, item );
        return true;
    }

    @Override
    public boolean removeArrayItem( int index )
    {
        // ArrayList.remove returns the removed row, so false means only that the stored row was
        // null.
        return this.mArItem.remove( index ) != null;
    }

    @Override
    public boolean setArrayItemValue( int index, String key, String data )
    {
        // Edits the stored object in place, and set() writes back the same reference. A failed put
        // leaves the key removed and still returns true.
        JSONObject temp = (JSONObject)this.mArItem.get( index );
        temp.remove( key );
        try
        {
            temp.put( key, data );
        }
        catch ( JSONException e )
        {
            e.printStackTrace();
        }
        this.mArItem.set( index, temp );

        return true;
    }

    // TOOL
    private String revisionRelease( String key, String result )
    {
        // Maps null to "" and ignores key.
        return result == null ? "" : result;
    }

    /**
     * Runs parseJason off the UI thread and delivers its result list to the listeners on the UI
     * thread.
     */
    class TparseServer extends AsyncTask<String, Void, ArrayList<Object>>
    {

        @Override
        protected ArrayList<Object> doInBackground( String... params )
        {

            return JsonParserCoreEx.this.parseJason( params[0] );

        }

        @Override
        protected void onPostExecute( ArrayList<Object> result )
        {
            // clear() empties mArHeader but never nulls it. The header listener fires only while
            // the header list holds rows.
            if ( JsonParserCoreEx.this.mArHeader != null && !JsonParserCoreEx.this.mArHeader.isEmpty()
                            && JsonParserCoreEx.this.m_hearderListener != null )
            {
                // The header listener runs before the request listener.
                JsonParserCoreEx.this.m_hearderListener.onHeaderItemAdd( JsonParserCoreEx.this );
            }

            if ( JsonParserCoreEx.this.m_requestListenerEx != null )
            {
                // The list is passed unchanged, so it may be empty or hold a single int.
                JsonParserCoreEx.this.m_requestListenerEx.onRequestDataComplete( result, JsonParserCoreEx.this );
            }
        }
    }

}
