/*
 * Owns one socket with its line reader and writer, which subclasses use to exchange text commands.
 * Init connects to port 110, wraps the streams and hands off to the subclass's Negotiation; any
 * failure closes everything and returns -1.
 */
package synedex.MailInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public abstract class TCPBaseClass
{
	protected PrintWriter      netOut  ;
    protected BufferedReader   netIn   ;    
    protected Socket           netSock ;
    
    protected static String lineSep = "\r\n";
    
    protected abstract int Negotiation() throws Exception;
    
    protected void finalize()
    {	try{
    		Close();
    	}catch( Exception e )
    	{
    	}
    }
    
    public int Init(String socketName) 

    {
    	try 
    	{	netSock = new Socket(socketName, 110);
            netOut  = new PrintWriter     ( netSock.getOutputStream());
            netIn   = new BufferedReader  ( new InputStreamReader(netSock.getInputStream()) );
            return Negotiation();
	    } catch(Exception e) 
	    {	Close(); 
	    	return -1;
	    }
	}
    
    public void Close()
    {	
    	try	
    	{
    		if (netOut  !=null) netOut.close();
    		if (netIn   !=null) netIn.close(); 
    		if (netSock  !=null) netSock.close();	
    	}
    	catch (Exception e1){}
		finally
		{
	    	// Close failures are ignored, and the fields are nulled regardless, so a later Init
	    	// starts fresh.
	    	netSock =  null;
	    	netOut  =  null;
	    	netIn   =  null;
		}
    }
    
    protected void println(PrintWriter aWriter, String aString) throws Exception
    {
      aWriter.print(aString);
      // CRLF is written explicitly instead of the platform separator, and the flush sends the
      // command before the caller blocks reading the reply.
      aWriter.print(lineSep);
      aWriter.flush();
    }
}
