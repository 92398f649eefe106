/*
 * Stand-in for the POP3 mail server that MsgUserKit and POP3Client talk to; no package speaks its
 * dialect. It serves POP3 on port 110 with every argument after a tab, and the two extra commands
 * CHPW (change password, sent twice) and CHFW (change forwarding address).
 * Accounts are kept in a text file, one a line: login name, password and forwarding address
 * (empty for none), separated by tabs; a change is written back at once. Mail is kept in a folder
 * per login name, one file a message, the file's name its unique id.
 * Start: java stubs/POP3Server.java stubs/accounts.txt stubs/mail
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class POP3Server implements Runnable
{
	Path accountsFile;
	Path mailFolder;
	ServerSocket serverSocket;
	Thread acceptor;

	public POP3Server(Path accounts, Path mail) throws IOException
	{
		accountsFile = accounts;
		mailFolder = mail;
		serverSocket = new ServerSocket(110);
		acceptor = new Thread(this);
		acceptor.start();
	}

	public static void main(String args[]) throws IOException
	{
		new POP3Server(Paths.get(args[0]), Paths.get(args[1]));
	}

	/**
	 * Stops taking connections. The port stays open until the thread blocked in accept has woken,
	 * so this waits for it.
	 */
	public void close() throws Exception
	{
		serverSocket.close();
		acceptor.join();
	}

	public void run()
	{
		try
		{
			for (;;)
			{
				Socket socket = serverSocket.accept();
				Thread thread = new Thread(() -> serve(socket));
				thread.setDaemon(true);
				thread.start();
			}
		}
		catch (IOException e)
		{
		}
	}

	/** The fields of the account with this login name, or null. */
	synchronized String[] account(String login) throws IOException
	{
		for (String line : Files.readAllLines(accountsFile))
		{
			String[] fields = line.split("\t", -1);
			if (fields.length == 3 && fields[0].equals(login))
				return fields;
		}
		return null;
	}

	synchronized void change(String login, int field, String value) throws IOException
	{
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(accountsFile))
		{
			String[] fields = line.split("\t", -1);
			if (fields.length == 3 && fields[0].equals(login))
			{
				fields[field] = value;
				line = String.join("\t", fields);
			}
			lines.add(line);
		}
		Files.write(accountsFile, lines);
	}

	static void reply(PrintWriter out, String line)
	{
		out.print(line + "\r\n");
		out.flush();
	}

	void serve(Socket socket)
	{
		try (socket)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream());
			reply(out, "+OK POP3 stand-in ready");
			String user = null, login = null, newPassword = null, line;
			while ((line = in.readLine()) != null)
			{
				int tab = line.indexOf('\t');
				String command = (tab < 0 ? line : line.substring(0, tab)).trim().toUpperCase();
				String argument = tab < 0 ? "" : line.substring(tab + 1);
				if (command.equals("QUIT"))
				{
					reply(out, "+OK bye");
					break;
				}
				else if (command.equals("USER"))
				{
					login = null;
					user = account(argument) == null ? null : argument;
					reply(out, user == null ? "-ERR no such user" : "+OK");
				}
				else if (command.equals("PASS"))
				{
					String[] fields = user == null ? null : account(user);
					login = fields != null && fields[1].equals(argument) ? user : null;
					reply(out, login == null ? "-ERR wrong login" : "+OK logged in");
				}
				else if (login == null)
					reply(out, "-ERR not logged in");
				else if (command.equals("STAT") || command.equals("UIDL"))
				{
					File[] messages = mailFolder.resolve(login).toFile().listFiles(File::isFile);
					if (messages == null)
						messages = new File[0];
					Arrays.sort(messages);
					long octets = 0;
					for (File message : messages)
						octets += message.length();
					if (command.equals("STAT"))
						reply(out, "+OK " + messages.length + " " + octets);
					else
					{
						reply(out, "+OK");
						for (int i = 0; i < messages.length; i++)
							reply(out, (i + 1) + " " + messages[i].getName());
						reply(out, ".");
					}
				}
				else if (command.equals("CHPW") && newPassword == null)
				{
					newPassword = argument;
					reply(out, "+OK confirm the new password");
				}
				else if (command.equals("CHPW"))
				{
					boolean same = newPassword.equals(argument) && argument.length() > 0;
					newPassword = null;
					if (same)
						change(login, 1, argument);
					reply(out, same ? "+OK password changed" : "-ERR password not changed");
				}
				else if (command.equals("CHFW"))
				{
					change(login, 2, argument);
					reply(out, "+OK forwarding address set");
				}
				else
					reply(out, "-ERR unknown command");
			}
		}
		catch (IOException e)
		{
		}
	}
}
