/*
 * Checked exception that carries only a text message.
 */
package marvel.exceptions;

public class DeviceNotFoundException extends Exception
{
	public DeviceNotFoundException(String message)
	{
		super(message);
	}
}
