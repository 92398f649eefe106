/*
 * Base for per-character filters: Input takes one character, and gotoState derives the next State,
 * which starts at 1.
 */
package synedex.mime;

public abstract class CharFilter
{
	protected int State = 1;
	protected int LastCommand;
	
    public static final int EOF_FLUSH = -1;
    public static final int FLUSH     = -2;
    
    //command values;
	public static final int SKIP = -1;
	public static final int EMPTY = -2;
	public static final int DO_FLUSH = -3;
	
	//return values
	public static final int OK = 0;
	public static final int OK_NEXT = 1;
	
	protected abstract int gotoState(int aState, char aChar);
		
	public abstract int Input( char aChar ); 
	
	public int getState()
	{
		return State;
	}
	
}
