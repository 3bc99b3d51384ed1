/*
 * Takes the Device carried by the message, stores it as the configured device in DeviceConfig, and
 * turns each failure into an outgoing message. A missing device produces a bare DEVICE_NOT_FOUND
 * message, an unavailable MIDI system produces an error asking for a driver, and anything else
 * produces a generic error.
 */
package messageHandlers;

import javax.sound.midi.MidiUnavailableException;

import marvel.exceptions.DeviceNotFoundException;
import marvel.managers.DeviceConfig;
import marvel.mvc.controller.MarvelTransmissionController;

import models.Device;

import transmission.IMessageHandler;
import transmission.Message;
import transmission.TransmissionError;

public class DeviceConfiguredHandler implements IMessageHandler {

	public void handleMessage(Message message) {
		System.out.println(this.getClass().getName() + " :: message received");
		try {
			// If the data is not a Device, the cast throws ClassCastException, which is reported
			// by the generic catch branch.
			Device device = (Device) message.getData();
			DeviceConfig.setConfiguredDevice(device);
		} catch (DeviceNotFoundException ex) {
			Message msg = new Message(MarvelTransmissionController.DEVICE_NOT_FOUND);
			msg.send();
		} catch (MidiUnavailableException ex) {
			TransmissionError error = new TransmissionError("No adequate sound driver could be found on your system. Please ensure you have a MIDI driver installed and enabled and restart the application.", ex);
			error.send();
		} catch (Exception e) {
			TransmissionError error = new TransmissionError("An unknown exception occurred while receiving a message from AIR.", e);
			error.send();
		}
	}
}
