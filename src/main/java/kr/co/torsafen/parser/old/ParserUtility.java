/*
 * Tests a finished request: true only when the code is 0, the parser is non-null, and the item
 * value resultMsg equals "OK".
 */
package kr.co.torsafen.parser.old;

public class ParserUtility
{
    public static boolean isPaserResultOk( int result, ItemParserBase parser )
    {
        if ( result == 0 && parser != null )
        {
            String resultMsg = parser.getItemValue( "resultMsg" );
            if ( resultMsg != null && resultMsg.equals( "OK" ) )
            {
                return true;
            }
        }

        return false;
    }
}
