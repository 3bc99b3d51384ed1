/*
 * Stores the Device carried by the message as the selected device in DeviceConfig. Unlike the
 * configured-device handler, it reports a missing device as a TransmissionError rather than a
 * DEVICE_NOT_FOUND message; a wrong data type falls into the generic error branch.
 */
package messageHandlers;

import marvel.exceptions.DeviceNotFoundException;
import marvel.managers.DeviceConfig;

import models.Device;

import transmission.IMessageHandler;
import transmission.Message;
import transmission.TransmissionError;

public class DeviceSelectedHandler implements IMessageHandler {

	public void handleMessage(Message message) {
		System.out.println(this.getClass().getName() + " :: message received");
		try {
			Device device = (Device) message.getData();
			DeviceConfig.setSelectedDevice(device);
		} catch (DeviceNotFoundException ex) {
			TransmissionError error = new TransmissionError("The requested MIDI keyboard device could not be found.", ex);
			error.send();
		} catch (Exception ex) {
			TransmissionError error = new TransmissionError("An unknown error occurred while receiving a message from AIR.", ex);
			error.send();
		}
	}
}
