package marvel;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

import models.Device;

import transmission.Message;

/**
 * A test rule: starts the program once in this JVM through its main, with user.home under target/,
 * and talks to it through the transmission port as the front end does, one connection a test.
 * Keys are pressed as lines on the program's standard input.
 */
public class FrontEnd extends ExternalResource
{
	private static PipedOutputStream keyboard;
	
	private Socket socket;
	private ObjectOutputStream out;
	private BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
	
	/** The types of the messages that came before the one the last await returned. */
	public List<String> passed = new ArrayList<String>();
	
	private static synchronized void startProgram() throws IOException
	{
		if (keyboard != null)
			return;
		
		File home = new File("target/home");
		home.mkdirs();
		System.setProperty("user.home", home.getAbsolutePath());
		try (ServerSocket free = new ServerSocket(0))
		{
			System.setProperty("transmission.port", "" + free.getLocalPort());
		}
		keyboard = new PipedOutputStream();
		System.setIn(new PipedInputStream(keyboard));
		
		Thread program = new Thread(() -> {
			try
			{
				Main.main(new String[0]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		program.setDaemon(true);
		program.start();
	}
	
	protected void before() throws Exception
	{
		startProgram();
		for (int tries = 0; socket == null; tries++)
		{
			try
			{
				socket = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("transmission.port"));
			}
			catch (ConnectException e)
			{
				if (tries == 100)
					throw e;
				Thread.sleep(100);
			}
		}
		out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
		
		Thread reader = new Thread(() -> {
			try
			{
				while (true)
					received.add((Message) in.readObject());
			}
			catch (Exception e)
			{
				// the connection is closed
			}
		});
		reader.setDaemon(true);
		reader.start();
	}
	
	public void send(String type, Object data) throws IOException
	{
		out.writeObject(new Message(type, data));
		out.flush();
	}
	
	/**
	 * The next message of this type; fails when none comes within ten seconds, or when an error
	 * comes before it.
	 */
	public Message await(String type) throws InterruptedException
	{
		passed.clear();
		while (true)
		{
			Message message = received.poll(10, TimeUnit.SECONDS);
			assertNotNull("no " + type + " after " + passed, message);
			if (message.getType().equals(type))
				return message;
			assertNotEquals("error before " + type + ": " + message.getData(), "error", message.getType());
			passed.add(message.getType());
		}
	}
	
	/**
	 * Returns once the program has handled every message sent before; fails on an error before.
	 */
	public void sync() throws Exception
	{
		send("requestJavaConfig", null);
		await("javaConfigRetrieved");
	}
	
	/**
	 * The devices the program lists: on this machine, the virtual keyboard alone.
	 */
	public ArrayList<Device> devices() throws Exception
	{
		send("getDevices", null);
		return (ArrayList<Device>) await("devicesRetrieved").getData();
	}
	
	/**
	 * Types the lines on the program's standard input.
	 */
	public void press(String... lines) throws IOException
	{
		for (String line : lines)
			keyboard.write((line + "\n").getBytes());
		keyboard.flush();
	}
	
	protected void after()
	{
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
			// already closed
		}
	}
}
