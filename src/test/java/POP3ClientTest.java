/*
 * Logs two accounts in through one POP3Client against a POP3Server that works on a temporary
 * accounts copy. setupMessages lists alice's two ids in name order, and gives bob zero messages
 * and null messageIDs. The server is closed in finally, so port 110 is freed even if an assertion
 * fails.
 */
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import synedex.MailInterface.POP3Client;

public class POP3ClientTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsMailboxes() throws Exception
	{
		POP3Server server = MsgUserKitFinishTest.startServer(folder.getRoot().toPath().resolve("accounts.txt"));
		try
		{
			POP3Client client = new POP3Client();
			assertEquals(1, client.Init("localhost"));
			assertEquals(1, client.Login("alice", "secret"));
			assertEquals(1, client.setupMessages());
			assertEquals(2, client.numOfMessages);
			assertArrayEquals(new String[] { "msg1", "msg2" }, client.messageIDs);
			assertEquals(1, client.Logout());
			client.Close();

			// The same client is opened again with Init after Close, for the second account.
			assertEquals(1, client.Init("localhost"));
			assertEquals(1, client.Login("bob", "letmein"));
			assertEquals(1, client.setupMessages());
			assertEquals(0, client.numOfMessages);
			assertNull(client.messageIDs);
			assertEquals(1, client.Logout());
			client.Close();
		}
		finally
		{
			server.close();
		}
	}
}
