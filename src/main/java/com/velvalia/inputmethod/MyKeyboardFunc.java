/*
 * Static helper that turns size strings from keyboard XML into integer sizes.
 */
package com.velvalia.inputmethod;

/**
 * Parses the sizes written in the keyboard XML files.
 */
public class MyKeyboardFunc 
{
	/**
	 * "N%p" is N per cent of ref (N may have decimals); a plain integer is itself; null or
	 * anything unparsable is 0.
	 */
	public static int string2Int( String value, int ref )
	{
		if ( value == null )
		{
			return 0;
		}
		
		try
		{
			if ( value.endsWith( "%p" ) )
			{
				// For example, "12.5%p" with ref 480 gives 12.5 * 480 / 100 = 60, and the cast
				// drops any fraction. Only the plain-integer path trims spaces.
				return (int) ( Float.parseFloat( value.substring( 0, value.length() - 2 ) ) * ref / 100 );
			}
			return Integer.parseInt( value.trim() );
		}
		catch ( NumberFormatException e )
		{
			return 0;
		}
	}
}
