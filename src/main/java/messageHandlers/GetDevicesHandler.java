/*
 * Answers a device-list request by delegating to DeviceConfig.reportDevices, ignoring the message
 * data and catching no exceptions.
 */
package messageHandlers;

import marvel.managers.DeviceConfig;

import transmission.IMessageHandler;
import transmission.Message;

public class GetDevicesHandler implements IMessageHandler
{

	public void handleMessage(Message message)
	{
		System.out.println(this.getClass().getName() + " :: message received");
		DeviceConfig.reportDevices();
	}

}
