/*
 * Talks to a mail server over the inherited socket, one command per line, and reduces each status
 * reply to 1 (leading '+'), 0 or -1 (blank). Login sends USER then PASS and stops at the first
 * reply that is not positive. setupMessages chains STAT and UIDL: the STAT count sizes the public
 * arrays, then UIDL fills messageIDs.
 */
package synedex.MailInterface;

public class POP3Client extends TCPBaseClass
{ public int numOfMessages;
	public String[] messageIDs;
	public int[] sizeOfMessages;
	
	protected static String lineDot = ".";
	
	public int changePassword(String passwd) throws Exception
	{
		println(netOut, "CHPW"+'\t'+passwd);
		int i_ret = AnalysisResponse(netIn.readLine());
		if (i_ret <= 0) return i_ret;
		
		println(netOut, "CHPW"+'\t'+passwd);
		return AnalysisResponse( netIn.readLine() );
	}
	
	public int changeForward(String aForwardingAddress) throws Exception
	{
		println(netOut, "CHFW"+'\t'+aForwardingAddress);
		return AnalysisResponse( netIn.readLine() );
	}
	
	public int Negotiation()  throws Exception
	{
		return AnalysisResponse( netIn.readLine() );
	}
	
	public int Login(String uid, String pwd) throws Exception
	{
		println(netOut, "USER"+'\t'+uid);
		int i_ret = AnalysisResponse(netIn.readLine());
		if (i_ret <= 0) return i_ret;
		
		println(netOut, "PASS"+'\t'+pwd);
		return AnalysisResponse( netIn.readLine() );
	}
	
	public int Logout() throws Exception
	{
		println(netOut, "Quit");
		return AnalysisResponse( netIn.readLine() );
	}
	
	/**
	 * Only the first non-blank character is checked, so "+OK" and "+" both give 1 and "-ERR" gives
	 * 0.
	 */
	protected int AnalysisResponse(String aString) throws Exception
	{
		  aString = aString.trim();
		  if (aString.length() <= 0) return -1; 
		  if ( aString.charAt(0) == '+'  )
		    	return 1;
		  else
		        return 0;			
	}
	
	public int setupMessages() throws Exception
	{
		int[] ni = new int[1];
		
		// Cleared first so a failed or empty STAT leaves no stale listing from an earlier call.
		messageIDs = null;
		sizeOfMessages = null;
		numOfMessages = 0;
		int i_ret = cmd_STAT(ni);
		if ( i_ret <= 0 ) return i_ret;   
		
		numOfMessages = ni[0];
		if (numOfMessages == 0) return i_ret;
		
		sizeOfMessages = new int[ numOfMessages ];
		messageIDs = new String[numOfMessages];
		return cmd_UIDL();
	}
	
	public int cmd_STAT(int[] ni) throws Exception
	{	
	    println(netOut, "STAT");
		String aString = netIn.readLine();
		int i_ret = AnalysisResponse(aString);
	    if ( i_ret <= 0 ) return i_ret;
	    
	    int i_start, i_end, i_char;
	    i_start = i_end = i_char = 0;
	    
	    int str_len = aString.length();
		int index;
	    // Scanning starts at index 3, past "+OK"; for "+OK 2 320" the first digit is at index 4. A
	    // digit at index 3 itself, or no digit at all, gives 0 even though the reply was positive.
	    for (index = 3; index < str_len; index++)
	    {  	i_char = aString.charAt(index);
	    	if ( i_char >= '0' && i_char <= '9')
	    	{	i_start = i_end = index;
	    		break;
	    	}
	    }
	    
	    if ( index == 3 || index == str_len) return 0;
	    
	    for (; index < str_len; index++)
	    {  	i_char = aString.charAt(index);
	    	i_end = index;
	    	if ( !(i_char >= '0' && i_char <= '9') )
	    		break;
	    }
	    //the first integer must not end the line
	    if ( index == str_len ) return 0;
	    
	    for (; index < str_len; index++)
	    {  	i_char = aString.charAt(index);
	    	if ( i_char >= '0' && i_char <= '9')
	    		break;
	    }	
	    
	    //the second integer must be included
	    if ( index == str_len ) return 0;
	    // For "+OK 2 320" the span is 4 to 5, giving a count of 2; the second number is only
	    // checked for presence and is not parsed.
	    ni[0] = Integer.valueOf( aString.substring(i_start, i_end) ).intValue();
		return i_ret;
	}
	
	/**
	 * messageIDs must already be allocated, so call this through setupMessages. Lines are read
	 * until a lone "."; each "n uid" line stores its uid, and lines without whitespace are
	 * skipped.
	 */
	public int cmd_UIDL() throws Exception
	{
		println(netOut, "UIDL");
	    int i_ret = AnalysisResponse( netIn.readLine() );
        if ( i_ret <= 0 ) return i_ret;
        
        String[] ss = new String[2];
        String s;
        
	    int id = 0;
        for (;;)
        {	s = netIn.readLine();
        	if ( s.compareTo(lineDot)==0 ) break;
    		if ( get2subString(s, 0, ss) != 0 )
    			messageIDs[id++] = ss[1];
        }
		return i_ret;
	}
	
	protected int get2subString(String s, int offset, String[] res)
	{
		int first_len = 0;
		int i = 0;
		int i_len  = s.length();
		for (i = offset; i < i_len; i++)
		{	
			if ( Character.isWhitespace( s.charAt(i) ) )
				{	first_len = i;
					break;
				}
		}
		// With no whitespace, res is left untouched and 0 is returned; "1 abc" splits into "1" and
		// "abc", and a space at offset gives an empty first part.
		if ( i == i_len ) return 0;
		res[0] = s.substring(offset,first_len);
		res[1] = s.substring(first_len,i_len);
		res[0] = res[0].trim();
		res[1] = res[1].trim();
		return 1;
	}
}
