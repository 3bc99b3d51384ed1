// Stand-in for the bridge to the front end, which this project does not hold: see README.
package transmission;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves one front end at a time on the loopback port in system property "transmission.port"
 * (12345 when unset). Each side writes Message objects with Java serialization; each incoming
 * message goes to the handler registered under its type.
 */
public class Transmission
{
	private static Transmission _instance = new Transmission();
	
	private Map<String, IMessageHandler> handlers = new HashMap<String, IMessageHandler>();
	private ObjectOutputStream out;
	
	public static Transmission getInstance()
	{
		return _instance;
	}
	
	public void addMessageHandler(String type, IMessageHandler handler)
	{
		handlers.put(type, handler);
	}
	
	/**
	 * Serves front ends, one after another, until the program ends.
	 */
	public void open() throws IOException
	{
		int port = Integer.getInteger("transmission.port", 12345);
		ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		System.out.println("Waiting for the front end on port " + port);
		
		while (true)
		{
			try (Socket socket = server.accept())
			{
				synchronized (this)
				{
					out = new ObjectOutputStream(socket.getOutputStream());
					out.flush();
				}
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				
				while (true)
				{
					dispatch((Message) in.readObject());
				}
			}
			catch (Exception e)
			{
				System.out.println("Front end disconnected: " + e);
			}
			finally
			{
				synchronized (this)
				{
					out = null;
				}
			}
		}
	}
	
	private void dispatch(Message message)
	{
		IMessageHandler handler = handlers.get(message.getType());
		
		if (handler == null)
		{
			System.out.println("No handler for message type: " + message.getType());
			return;
		}
		
		try
		{
			handler.handleMessage(message);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}
	
	synchronized void send(Message message)
	{
		if (out == null)
		{
			System.out.println("Message (no front end connected): " + message);
			return;
		}
		
		try
		{
			out.writeObject(message);
			out.reset();
			out.flush();
		}
		catch (IOException e)
		{
			System.out.println("Could not send " + message.getType() + ": " + e);
		}
	}
}
