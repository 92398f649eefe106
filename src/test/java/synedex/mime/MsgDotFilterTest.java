package synedex.mime;

import static org.junit.Assert.*;

import org.junit.Test;

public class MsgDotFilterTest
{
	/** Feeds the text and returns the index of the first SKIP, or -1; SKIP must hold from there on. */
	static int firstSkip(String text)
	{
		MsgDotFilter filter = new MsgDotFilter();
		int first = -1;
		for (int i = 0; i < text.length(); i++)
		{
			int result = filter.Input(text.charAt(i));
			if (first < 0 && result == CharFilter.SKIP)
				first = i;
			else if (first < 0)
				assertEquals(CharFilter.OK, result);
			else
				assertEquals(CharFilter.SKIP, result);
		}
		return first;
	}

	@Test
	public void skipsFromEndMarkOn()
	{
		String message = "Subject: hi\r\n\r\nA line. And .dots\r\n..\r\n";
		// The first SKIP is the line feed ending the lone "." line. The stuffed ".." line does not
		// end the message.
		assertEquals(message.length() + 2, firstSkip(message + ".\r\nafter"));
		// A bare line feed counts too: index 3 is the second "\n".
		assertEquals(3, firstSkip("a\n.\nb"));
		// A line that only starts with "." does not end the message.
		assertEquals(-1, firstSkip(message + ".x\r\nmore"));
	}
}
