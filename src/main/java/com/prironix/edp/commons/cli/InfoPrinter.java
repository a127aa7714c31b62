/*
 * Prints indented report lines, three spaces per level: either a bare header, or a key padded to
 * 30 columns, a colon and the value.
 */
package com.prironix.edp.commons.cli;

import java.io.PrintStream;
import java.util.Arrays;

public class InfoPrinter
{

	protected void writeHeader( PrintStream   out,
			                            int                iLevel,
			                            String           strHeader)
	{
		char[] cIndentChars = new char[3 * iLevel];   // 3 spaces per level
		Arrays.fill( cIndentChars, ' ');
		out.println( String.format( "%s%s",  new String( cIndentChars),  strHeader  )  );		
	}

	
	protected void writeKeyValue( PrintStream   out,
			                            int                iLevel,
			                            String           strKey,
			                            String           strValue)
	{
		char[] cIndentChars = new char[3 * iLevel];   // 3 spaces per level
		Arrays.fill( cIndentChars, ' ');
		// For example, level 1 with key "Name" and value "x" gives three spaces, then "Name"
		// left-justified in 30 columns, then ": x". Longer keys are not cut, so the colon moves
		// right.
		out.println( String.format( "%s%-30s: %s", new String( cIndentChars), strKey, strValue  )  );		
	}
	
	
	
}
