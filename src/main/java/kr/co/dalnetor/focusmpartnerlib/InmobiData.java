/*
 * Holds static settings for one ad request: an endpoint, a JSON content type, a forwarded-for
 * address and a fixed JSON body describing a device, one impression with adtype int and ad size
 * 14, an html response format and a site id.
 */
package kr.co.dalnetor.focusmpartnerlib;

public class InmobiData {
    // adserver url
    public static String  Url 			="http://api.w.inmobi.com/showad/v2";
    /**
     * Every field is public, static and non-final, so any caller can reassign it and all later
     * readers see the new value.
     */
    public static String  Content_Type 	="application/json";
    public static String  x_forwarded_for ="203.0.113.1";

    // Advertisement Request Body:
    // Device Parameters
    // Site Parameters
    // Impresion Parameters
    public static String body =	"{"+
    "\"device\": {"+
        "\"ip\": \"203.0.113.2\","+
        "\"locale\": \"ko_KR\","+
        "\"orientation\": 1,"+
        "\"ua\": \"Mozilla/5.0 (Linux; U; Android 4.4.2; ko-kr; LG-F400K/10t Build/KVT49L.F400K10t) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/34.0.1847.118 Mobile Safari/537.36\""+
        "},"+
    "\"imp\": ["+
        "{"+
        "\"adtype\": \"int\","+
        "\"banner\": {"+
            "\"adsize\": 14,"+
            "\"api\": 1,"+
            "\"pos\": \"top\""+
            "},"+
        "\"displaymanager\": \"s_focusm\","+
        "\"displaymanagerver\": \"1.0.0\""+
        "}"+
    "],"+
    "\"responseformat\": \"html\","+
    "\"site\": {"+
        "\"id\": \"YOUR_INMOBI_SITE_ID\""+
        "}"+
    "}";
}
