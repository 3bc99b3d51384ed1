// Stand-in for the bridge to the front end, which this project does not hold: see README.
package transmission;

import java.io.Serializable;

/**
 * A named message with an optional payload. It travels to and from the front end by Java
 * serialization, so the payload must be Serializable.
 */
public class Message implements Serializable
{
	private String type;
	private Object data;
	
	public Message(String type)
	{
		this(type, null);
	}
	
	public Message(String type, Object data)
	{
		this.type = type;
		this.data = data;
	}
	
	public String getType()
	{
		return type;
	}
	
	public Object getData()
	{
		return data;
	}
	
	/**
	 * Sends this message to the connected front end, or prints it when none is connected.
	 */
	public void send()
	{
		Transmission.getInstance().send(this);
	}
	
	public String toString()
	{
		return type + " " + data;
	}
}
