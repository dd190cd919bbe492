/*
 * Declares the abstract item API that each concrete parser implements, along with three callback
 * interfaces. The key and listener fields are protected state that subclasses fill and use, since
 * nothing here assigns them. Java starts them all as null.
 */
package kr.co.torsafen.parser.old;

import java.util.ArrayList;
import java.util.Map;

/**
 * Common base of XmlParserCore, JsonParserCore and JsonParserCoreEx: the keys that locate the
 * item, the item array and the header count in a reply, the listeners the parsers call back, and
 * the item API every parser implements.
 */
public abstract class ItemParserBase
{
    public interface OnRequestListener
    {
        void onRequestDataComplete( int result, ItemParserBase parser );
    }

    /**
     * Same callback as OnRequestListener, but the result is a list of Objects instead of an int
     * code.
     */
    public interface OnRequestListenerEx
    {
        void onRequestDataComplete( ArrayList<Object> result, ItemParserBase parser );
    }

    /**
     * Gets only the parser, so header data is reached through that parser's getHeaderItemCount and
     * getHeaderItemValue.
     */
    public interface OnHeaderListener
    {
        void onHeaderItemAdd( ItemParserBase parser );
    }

    /**
     * Key of the single item object, read by getItemValue and the set and remove methods that take
     * no index.
     */
    protected String              m_szItemKey;
    /**
     * Key of the array that the index-based methods such as getArrayItemValue and removeArrayItem
     * work on.
     */
    protected String              m_szItemArrayKey;
    protected String              m_szHeaderKey;

    protected OnRequestListener   m_requestListener;
    protected OnRequestListenerEx m_requestListenerEx;
    protected OnHeaderListener    m_hearderListener;

    public abstract void setAsyncTimeout( int nTime );

    public abstract void requestData( String url );

    public abstract boolean clear();

    public abstract int getItemCount();

    public abstract boolean addItemValue( String key, String data );

    public abstract boolean removeItemValue( String key );

    public abstract boolean setItemValue( String key, String data );

    public abstract boolean setItemArrayValue( int index, String key, String data );

    public abstract String getItemValue( String key );

    public abstract int getArrayItemCount();

    public abstract String getArrayItemValue( int index, String key );

    public abstract int getHeaderItemCount();

    public abstract String getHeaderItemValue( int index, String key );

    /**
     * addArrayItem appends one item as a key-to-value map, and insertArrayItem places one at
     * index.
     */
    public abstract boolean addArrayItem( Map<String, String> map );

    public abstract boolean insertArrayItem( int index, Map<String, String> map );

    public abstract boolean setArrayItemValue( int index, String key, String data );

    public abstract boolean removeArrayItem( int index );
}
