/*
 * Presses the wizard's Finish against a POP3Server that works on a temporary copy of the accounts
 * file, made fresh for each test. Results are checked through new POP3Client logins or by reading
 * that file back. @Before starts the server on port 110, and @After stops it and disposes every
 * window. finish fills the login card, presses Finish and returns the text of the message box it
 * opens.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import synedex.MailInterface.POP3Client;

/**
 * Finish in the wizard against the POP3 stand-in of stubs/, started on a copy of its accounts.
 */
public class MsgUserKitFinishTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Path accounts;
	POP3Server server;

	/** Starts the stand-in on a temporary copy of the shipped accounts file. */
	static POP3Server startServer(Path accounts) throws Exception
	{
		// Each test gets a new TemporaryFolder, so the target does not exist yet and the copy
		// cannot fail on an existing file.
		Files.copy(Paths.get("stubs/accounts.txt"), accounts);
		return new POP3Server(accounts, Paths.get("stubs/mail"));
	}

	/**
	 * Returns what Login returns: these tests expect 1 for accepted and 0 for refused. Close runs
	 * in finally, so a refused login leaves no open connection.
	 */
	static int login(String name, String password) throws Exception
	{
		POP3Client client = new POP3Client();
		try
		{
			assertEquals(1, client.Init("localhost"));
			return client.Login(name, password);
		}
		finally
		{
			client.Close();
		}
	}

	@Before
	public void startServer() throws Exception
	{
		accounts = folder.getRoot().toPath().resolve("accounts.txt");
		server = startServer(accounts);
	}

	@After
	public void stopServer() throws Exception
	{
		// close waits for the accepting thread, so port 110 is free before the next test starts
		// its own server.
		server.close();
		for (Window window : Window.getWindows())
			window.dispose();
	}

	/** Fills the login card, presses Finish and returns the box's line. */
	static String finish(MsgUserKit kit, String name, String password) throws Exception
	{
		kit.tf_pop3host.setText("localhost");
		kit.tf_pop3name.setText(name);
		kit.tf_pop3pass.setText(password);
		MsgUserKitTest.press(kit.Done);
		return MsgUserKitTest.answer();
	}

	@Test
	public void finishChangesPassword() throws Exception
	{
		MsgUserKit kit = MsgUserKitTest.start();
		// Swaps the frame's exiting listener for a recorder, so a successful Finish adds one
		// closing event instead of ending the JVM.
		List<WindowEvent> closings = MsgUserKitTest.closings(kit);
		kit.ck_Password.setState(true);
		kit.tf_password.setText("n3w");
		kit.tf_confirm.setText("n3w");
		assertEquals("Done!", finish(kit, "alice", "secret"));
		assertEquals(1, closings.size());
		assertEquals(1, login("alice", "n3w"));
		assertEquals(0, login("alice", "secret"));
	}

	@Test
	public void finishSetsAndClearsForwarding() throws Exception
	{
		MsgUserKit kit = MsgUserKitTest.start();
		List<WindowEvent> closings = MsgUserKitTest.closings(kit);
		kit.ck_Forwarding.setState(true);
		kit.tf_forwarding.setText("alice@elsewhere.org");
		assertEquals("Done!", finish(kit, "alice", "secret"));
		// "don't forward" ticked with an address still typed, and Finish pressed on that card
		kit.tf_forwarding.setText("bob@elsewhere.org");
		// Lets the forwarding field's text event be handled first, so the tick set on the next
		// line is not changed afterwards by that handler.
		MsgUserKitTest.settle();
		kit.ch_dont_forward.setState(true);
		assertEquals("Done!", finish(kit, "bob", "letmein"));
		assertEquals(2, closings.size());
		// bob's line ends with an empty forwarding field, so the ticked "don't forward" box
		// cleared the address that was still typed.
		assertEquals(List.of("alice\tsecret\talice@elsewhere.org", "bob\tletmein\t"),
			Files.readAllLines(accounts));
	}

	@Test
	public void finishThatFailsNamesTheStep() throws Exception
	{
		MsgUserKit kit = MsgUserKitTest.start();
		List<WindowEvent> closings = MsgUserKitTest.closings(kit);
		kit.ck_Password.setState(true);
		kit.tf_password.setText("n3w");
		kit.tf_confirm.setText("n3w");
		// A wrong login password fails before any change is sent.
		assertEquals("Cannot login to the mail server", finish(kit, "alice", "wrong"));
		kit.tf_password.setText("");
		kit.tf_confirm.setText("");
		// An empty new password is refused by the server's CHPW, and the next assertion shows the
		// old password still works.
		assertEquals("Cannot change password", finish(kit, "alice", "secret"));
		assertEquals(1, login("alice", "secret"));
		server.close();
		// With the server closed, Finish fails at the connection step, and no failing Finish
		// closes the frame.
		assertEquals("Cannot initialize network connection", finish(kit, "alice", "secret"));
		assertTrue(closings.isEmpty());
	}
}
