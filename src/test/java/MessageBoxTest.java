/*
 * Shows a MessageBox over a frame with known bounds and checks that OK, pressed through
 * MsgUserKitTest.answer, hides it and leaves it centred on that frame. It then shows the box again
 * and sends a window-closing event, which must hide it too.
 */
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import org.junit.Test;

public class MessageBoxTest
{
	@Test
	public void showsCentredOverParentAndHidesOnOkOrCloseBox() throws Exception
	{
		Frame parent = new Frame();
		parent.setBounds(100, 80, 600, 400);
		parent.setVisible(true);
		MessageBox box = new MessageBox(parent, "Warning", true);
		box.messageBody.setText("Something to say");
		try
		{
			// The box is shown from a posted event, so this thread stays free to find the box and
			// press its OK.
			EventQueue.invokeLater(() -> box.setVisible(true));
			assertEquals("Something to say", MsgUserKitTest.answer());
			assertFalse(box.isVisible());
			Rectangle bounds = box.getBounds();
			// Centring example: a box 200 wide has x = 100 + (600 - 200) / 2 = 300.
			assertEquals(100 + (600 - bounds.width) / 2, bounds.x);
			assertEquals(80 + (400 - bounds.height) / 2, bounds.y);

			EventQueue.invokeLater(() -> box.setVisible(true));
			// invokeLater returns before the box appears, so this polls until it is showing before
			// sending the closing event.
			while (!box.isShowing())
				Thread.sleep(50);
			EventQueue.invokeAndWait(() -> box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING)));
			assertFalse(box.isVisible());
		}
		finally
		{
			parent.dispose();
		}
	}
}
