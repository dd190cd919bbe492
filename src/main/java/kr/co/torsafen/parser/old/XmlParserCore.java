/*
 * Fetches an XML document by HTTP POST on an AsyncTask. It keeps the first element named
 * m_szItemKey as m_item, keeps every element named m_szItemArrayKey as a row, and reads the text
 * of child tags on demand. requestData starts ReceiverDataThead, whose doInBackground calls
 * parseXml; that method calls insertItemData and then insertItemArrayData, and onPostExecute hands
 * the int code to m_requestListener. The class is read-only: mutators return false, the header
 * methods report none, and getItemCount returns 0. Missing values come back as null, and there is
 * no running flag, so overlapping requests write to the same fields.
 */
package kr.co.torsafen.parser.old;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParserCore extends ItemParserBase
{
    private final String LOG_TAG = "xml";
    /**
     * Stays 20 s, because setAsyncTimeout ignores its argument.
     */
    int mTimeOut = 20 * 1000;

    /**
     * Parsing appends rows here; only clear() empties the list.
     */
    ArrayList<Element> m_itemArray = new ArrayList<Element>();
    Element m_item;

    @Override
    public void setAsyncTimeout( int nTime )
    {
    }

    /**
     * Every call starts a new task, even while another request is still running.
     */
    @Override
    public void requestData( String url )
    {
        if ( GCC_Log.isEnable() )
        {
            GCC_Log.info( this.LOG_TAG, "requestData:" + url );
        }
        new ReceiverDataThead().execute( url );
    }

    @Override
    public boolean clear()
    {
        this.m_item = null;
        this.m_itemArray.clear();
        return true;
    }

    @Override
    public int getItemCount()
    {
        return 0;
    }

    @Override
    public boolean addItemValue( String key, String data )
    {
        return false;
    }

    @Override
    public boolean removeItemValue( String key )
    {
        return false;
    }

    @Override
    public boolean setItemValue( String key, String data )
    {
        return false;
    }

    @Override
    public boolean setItemArrayValue( int index, String key, String data )
    {
        return false;
    }

    @Override
    public String getItemValue( String key )
    {
        if ( this.m_item != null )
        {
            return this.getTagValue( key, this.m_item );
        }

        return null;
    }

    @Override
    public int getArrayItemCount()
    {
        if ( this.m_itemArray != null )
        {
            return this.m_itemArray.size();
        }
        return 0;
    }

    /**
     * An index at or past the row count returns null.
     */
    @Override
    public String getArrayItemValue( int index, String key )
    {
        if ( this.m_itemArray != null )
        {
            if ( this.m_itemArray.size() > index )
            {
                return this.getTagValue( key, this.m_itemArray.get( index ) );
            }
        }

        return null;
    }

    @Override
    public int getHeaderItemCount()
    {
        return 0;
    }

    @Override
    public String getHeaderItemValue( int index, String key )
    {
        return "";
    }

    @Override
    public boolean addArrayItem( Map<String, String> map )
    {
        return false;
    }

    @Override
    public boolean insertArrayItem( int index, Map<String, String> map )
    {
        return false;
    }

    @Override
    public boolean setArrayItemValue( int index, String key, String data )
    {
        return false;
    }

    @Override
    public boolean removeArrayItem( int index )
    {
        return false;
    }

    // 자식아이템 조회만
    private int parseXml( String apiLink )
    {
        if ( GCC_Log.isEnable() )
        {
            GCC_Log.info( this.LOG_TAG, "서버연결 begin" );
        }
        int retVal = 0;
        try
        {

            HttpClient client = new DefaultHttpClient();
            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout( params, this.mTimeOut );
            HttpConnectionParams.setSoTimeout( params, this.mTimeOut );
            // 요청
            HttpPost request = new HttpPost( apiLink );

            try
            {
                HttpResponse response = client.execute( request );

                if ( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK )
                {
                    HttpEntity entity = response.getEntity();

                    if ( entity != null )
                    {

                        InputStream is = entity.getContent();
                        try
                        {

                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        try
                        {
                            // Turns off external entity resolution; a factory that rejects these
                            // features parses with its defaults.
                            dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
                            dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
                        }
                        catch ( ParserConfigurationException e )
                        {
                            // 설정을 지원하지 않는 파서는 기본 설정으로 파싱한다
                        }
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc;

                        doc = db.parse( is );

                        // Merges adjacent text nodes, so the single first child that getTagValue
                        // reads holds the whole text.
                        doc.getDocumentElement().normalize();

                        if ( GCC_Log.isEnable() )
                        {
                            GCC_Log.info( this.LOG_TAG, "서버연결 complete" );
                        }

                        // An Error is not caught by the Exception handler, but the return in the
                        // outer finally discards it. A document without the item element therefore
                        // ends with code 0 and no rows added.
                        if ( !this.insertItemData( doc ) )
                        {
                            // 종료
                            throw new Error();
                        }

                        this.insertItemArrayData( doc );
                        }
                        finally
                        {
                            // The stream is closed even when parsing fails.
                            is.close();
                        }

                        if ( GCC_Log.isEnable() )
                        {
                            GCC_Log.info( this.LOG_TAG, "xml count:" + this.getArrayItemCount() );
                        }

                    }
                }
            }
            catch ( SocketTimeoutException e )
            {
                // Caught before the outer handlers, so socket problems report 8232 rather than
                // 8202.
                retVal = 8232;
            }
            catch ( SocketException e )
            {
                retVal = 8232;
            }
            finally
            {
                client.getConnectionManager().shutdown();
            }

        }
        catch ( IOException e )
        {
            retVal = 8202;
            e.printStackTrace();
        }
        catch ( Exception e )
        {
            retVal = 8222;
            e.printStackTrace();
        }
        finally
        {
            if ( GCC_Log.isEnable() )
            {
                GCC_Log.info( this.LOG_TAG, "xml result:" + retVal );
            }

            // The return inside finally makes retVal the result on every path.
            return retVal;
        }
    }

    private boolean insertItemData( Document doc )
    {
        // Searches the whole document in document order and takes the first match at any depth.
        NodeList nodes = doc.getElementsByTagName( this.m_szItemKey );

        if ( nodes.getLength() > 0 )
        {
            Node node = nodes.item( 0 );
            if ( node.getNodeType() == Node.ELEMENT_NODE )
            {
                this.m_item = (Element)node;
                return true;
            }
        }

        return false;
    }

    private void insertItemArrayData( Document doc )
    {
        // Collects every match at any depth, nested ones included, in document order.
        NodeList nodes = doc.getElementsByTagName( this.m_szItemArrayKey );

        if ( nodes != null )
        {
            Log.i( this.LOG_TAG, "item count:" + nodes.getLength() );

            for ( int i = 0; i < nodes.getLength(); ++i )
            {
                Node node = nodes.item( i );
                if ( node.getNodeType() == Node.ELEMENT_NODE )
                {
                    Element elem = (Element)node;
                    if ( elem != null )
                    {
                        this.m_itemArray.add( elem );
                    }
                }
            }
        }
    }

    /**
     * Finds the first descendant named tag and returns the value of its first child node. For
     * example, <name>abc</name> gives "abc", while <name/> or a missing tag gives null.
     */
    private String getTagValue( String tag, Element elem )
    {
        String result = null;

        if ( elem != null )
        {
            NodeList nodes = elem.getElementsByTagName( tag );
            if ( nodes != null )
            {
                if ( nodes.getLength() > 0 )
                {
                    nodes = nodes.item( 0 ).getChildNodes();
                    if ( nodes != null )
                    {
                        Node node = nodes.item( 0 );

                        if ( node != null )
                        {
                            result = node.getNodeValue();
                        }
                    }
                }
            }
        }

        if ( GCC_Log.isEnable() )
        {
            GCC_Log.info(
                    this.LOG_TAG,
                    String.format( "key:%s value:%s", tag, Utility.isNull( result, "데이터 없음" ) ));
        }

        return result;
    }

    class ReceiverDataThead extends AsyncTask<String, Void, Integer>
    {

        @Override
        protected Integer doInBackground( String... params )
        {

            return XmlParserCore.this.parseXml( params[0] );

        }

        @Override
        protected void onPostExecute( Integer result )
        {
            // Passes the int code from parseXml rather than a result list.
            if ( XmlParserCore.this.m_requestListener != null )
            {
                XmlParserCore.this.m_requestListener.onRequestDataComplete(
                        result,
                        XmlParserCore.this );
            }
        }
    }

}
