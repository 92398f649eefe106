/*
 * Watches a character stream for a line holding only a dot, the POP3 end marker, and returns SKIP
 * from the character that completes it.
 */
package synedex.mime;

public class MsgDotFilter extends CharFilter
{	
	protected int gotoState(int aState, char aChar)
	{
		int newState = aState;
		switch( aState )
		{
		case 1: //the beginning of a message
			if (  aChar == '\r' )
				newState = 2;
			else if ( aChar == '\n' )	
				newState = 3;
			else	
				newState = 4;
			break;

		case 2: // got a '\r'
			if (  aChar == '\r' )
				newState = 2;
			else if ( aChar == '\n' )	
					newState = 3;
				else	
					newState = 4;
				break;

		case 3: //got a '\n'
			if (  aChar == '\r' )
				newState = 2;
			else if ( aChar == '\n' )	
					newState = 3;
				else if ( aChar == '.' )
						newState = 5;
					else 	
						newState = 4;
					break;

		case 4: //other
			if (  aChar == '\r' )
				newState = 2;
			else if ( aChar == '\n' )	
					newState = 3;
				else	
					newState = 4;
				break;
		
		case 5: // first char of mark
			if (  aChar == '\r' )
				newState = 6;
			else if ( aChar == '\n' )	
					newState = 100;
				else	
					newState = 4;
				break;
		
		case 6: // second char of mark
				if (  aChar == '\r' )
					newState = 100;
				else if ( aChar == '\n' )	
						newState = 100;
					else	
						newState = 4;
					break;
		}
		// State 100 has no case, so it persists and every later Input returns SKIP; "\r\n.\r\n"
		// runs through states 2, 3, 5, 6, 100.
		return newState;
	}
	
	public int Input(char aChar)
	{
		State = gotoState(State, aChar);
		if ( State == 100 ) return SKIP;
		else return OK;
	}

}
