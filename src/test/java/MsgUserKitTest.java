/*
 * Starts the wizard through main and drives it as a user would. It posts ActionEvents to the
 * wizard's buttons on the event thread, waits with settle, and then checks the shown card, which
 * fields are enabled and the text of any message box. answer finds the showing MessageBox, reads
 * its line and presses OK. closings swaps the frame's window listeners for a recorder, so Finish
 * and Quit can be seen without ending the JVM. @After disposes every window, so start finds only
 * the frame of the current test showing.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The wizard as main starts it, driven through its buttons' listeners.
 */
public class MsgUserKitTest
{
	/** Starts the program and returns its frame. */
	static MsgUserKit start() throws Exception
	{
		// Returns the first showing MsgUserKit among all frames, so main must have shown its frame
		// before it returns.
		MsgUserKit.main(new String[0]);
		for (Frame frame : Frame.getFrames())
			if (frame instanceof MsgUserKit && frame.isShowing())
				return (MsgUserKit)frame;
		throw new AssertionError("no wizard frame");
	}

	/** Presses the button on the event thread, as a click does, and does not wait for it. */
	static void press(Button button)
	{
		// The event is posted rather than waited for, because the handler may open a message box
		// that stays up until answer presses OK on it.
		EventQueue.invokeLater(() -> button.dispatchEvent(
			new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel())));
	}

	/** Waits until the events posted so far, and those they post, have been handled. */
	static void settle() throws Exception
	{
		// Each empty invokeAndWait returns only after all events queued before it. Events posted
		// while one round is handled are therefore covered by the next round.
		for (int i = 0; i < 3; i++)
			EventQueue.invokeAndWait(() -> {});
	}

	/** Waits for the open MessageBox, presses its OK and returns its line. */
	static String answer() throws Exception
	{
		// 200 tries 50 ms apart, about ten seconds in all, before failing.
		for (int i = 0; i < 200; i++)
		{
			for (Window window : Window.getWindows())
				if (window instanceof MessageBox && window.isShowing())
				{
					MessageBox box = (MessageBox)window;
					// The line is read before OK is pressed, since OK hides the box.
					String text = box.messageBody.getText();
					EventQueue.invokeAndWait(() -> box.btnOk.dispatchEvent(
						new ActionEvent(box.btnOk, ActionEvent.ACTION_PERFORMED, "OK")));
					// Lets the handler's remaining work, such as clearing the password fields,
					// finish before the caller asserts.
					settle();
					return text;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no MessageBox");
	}

	/** Takes out the frame's own listener, which exits, and records the closing events instead. */
	static List<WindowEvent> closings(MsgUserKit kit)
	{
		for (WindowListener listener : kit.getWindowListeners())
			kit.removeWindowListener(listener);
		List<WindowEvent> events = new ArrayList<>();
		kit.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) { events.add(event); }
		});
		return events;
	}

	static Component shownCard(MsgUserKit kit)
	{
		// Returns the first visible card of the wizard panel, or null if none is visible.
		for (Component card : kit.panelWizard.getComponents())
			if (card.isVisible())
				return card;
		return null;
	}

	@After
	public void disposeWindows()
	{
		for (Window window : Window.getWindows())
			window.dispose();
	}

	@Test
	public void startOpensOnLoginCard() throws Exception
	{
		MsgUserKit kit = start();
		assertSame(kit.panelUserInfo, shownCard(kit));
		assertEquals("Prev", kit.Prev.getLabel());
		assertEquals("Next", kit.Next.getLabel());
		assertEquals("Finish", kit.Done.getLabel());
		assertEquals("Quit", kit.btnQuit.getLabel());
	}

	@Test
	public void nextAndPrevStepThroughCardsAndWrap() throws Exception
	{
		MsgUserKit kit = start();
		// The cards that Next shows in turn from the login card; the fifth press wraps back to the
		// login card.
		Component[] order = { kit.panelChoice, kit.panelChangePassword, kit.panelChangeForward,
			kit.panelEnd, kit.panelUserInfo };
		for (Component card : order)
		{
			press(kit.Next);
			settle();
			assertSame(card, shownCard(kit));
		}
		// i runs from 3 down to -1. Prev from the login card shows order[3], panelEnd. At i = -1,
		// (-1 + 5) % 5 = 4, so Prev from panelChoice shows the login card.
		for (int i = order.length - 2; i >= -1; i--)
		{
			press(kit.Prev);
			settle();
			assertSame(order[(i + order.length) % order.length], shownCard(kit));
		}
	}

	@Test
	public void passwordCardFollowsChoiceAndRejectsMismatch() throws Exception
	{
		MsgUserKit kit = start();
		// Two presses reach the password card. With its choice unticked, the password field is
		// disabled.
		press(kit.Next);
		press(kit.Next);
		settle();
		assertFalse(kit.tf_password.isEnabled());
		press(kit.Prev);
		settle();
		kit.ck_Password.setState(true);
		press(kit.Next);
		settle();
		assertTrue(kit.tf_password.isEnabled());
		assertTrue(kit.tf_confirm.isEnabled());
		kit.tf_password.setText("one");
		kit.tf_confirm.setText("two");
		press(kit.Next);
		// Mismatched entries give a warning, and both fields are cleared once it is answered.
		assertTrue(answer().startsWith("You didn't enter correct password."));
		assertEquals("", kit.tf_password.getText());
		assertEquals("", kit.tf_confirm.getText());
	}

	@Test
	public void forwardingCardFollowsChoiceAndDontForwardBox() throws Exception
	{
		MsgUserKit kit = start();
		for (int i = 0; i < 3; i++)
			press(kit.Next);
		settle();
		assertFalse(kit.tf_forwarding.isEnabled());
		press(kit.Prev);
		settle();
		kit.ck_Forwarding.setState(true);
		press(kit.Next);
		settle();
		assertTrue(kit.tf_forwarding.isEnabled());
		kit.tf_forwarding.setText("me@example.org");
		settle();
		assertFalse(kit.ch_dont_forward.getState());
		kit.tf_forwarding.setText("");
		settle();
		assertTrue(kit.ch_dont_forward.getState());

		kit.tf_forwarding.setText("me@example.org");
		settle();
		// setState fires no item event. The address is expected to be cleared here by the
		// mouse-entered event on the ticked box alone.
		kit.ch_dont_forward.setState(true);
		EventQueue.invokeAndWait(() -> kit.ch_dont_forward.dispatchEvent(new MouseEvent(
			kit.ch_dont_forward, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
		assertEquals("", kit.tf_forwarding.getText());

		kit.tf_forwarding.setText("me@example.org");
		settle();
		// Moving on with the box ticked and an address typed also clears the address and keeps the
		// box ticked.
		kit.ch_dont_forward.setState(true);
		press(kit.Next);
		settle();
		assertEquals("", kit.tf_forwarding.getText());
		assertTrue(kit.ch_dont_forward.getState());
	}

	@Test
	public void finishWithMissingInputWarnsAndSendsNothing() throws Exception
	{
		MsgUserKit kit = start();
		List<WindowEvent> closings = closings(kit);
		// Nothing listens on localhost, so a session begun would warn otherwise.
		kit.tf_pop3host.setText("localhost");
		kit.tf_pop3name.setText("alice");
		press(kit.Done);
		// Checks run in this order: a choice first, then the server address, then the login name.
		// Each failed check shows a warning and does not close the frame.
		assertEquals("You didn't make any choice", answer());
		kit.ck_Password.setState(true);
		kit.tf_pop3host.setText("");
		press(kit.Done);
		assertEquals("Please enter the address of mail server", answer());
		kit.tf_pop3host.setText("localhost");
		kit.tf_pop3name.setText("");
		press(kit.Done);
		assertEquals("Please enter your login name on the mailserver", answer());
		assertTrue(closings.isEmpty());
	}

	@Test
	public void quitClosesTheFrame() throws Exception
	{
		MsgUserKit kit = start();
		List<WindowEvent> closings = closings(kit);
		// Quit gives exactly one closing event, and the frame is its source.
		press(kit.btnQuit);
		settle();
		assertEquals(1, closings.size());
		assertSame(kit, closings.get(0).getSource());
	}
}
