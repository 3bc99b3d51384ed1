/*
 * Manages the MIDI input devices in static fields. reportDevices lists system MIDI devices that
 * can transmit and are not sequencers, synthesizers or receivers, and sends them in a
 * DEVICES_RETRIEVED message. setSelectedDevice resolves a chosen Device against the current system
 * list and opens it for testing, with a ConfigAttackListener sending ATTACK_DETECTED for each
 * pressed note. setConfiguredDevice separately resolves and opens the device kept for later use,
 * after closing the earlier one. A lookup throws DeviceNotFoundException when the device is no
 * longer listed.
 */
package marvel.managers;

import java.util.ArrayList;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

import marvel.exceptions.DeviceNotFoundException;
import marvel.mvc.controller.MarvelTransmissionController;

import models.Device;

import org.jfugue.DeviceThatWillTransmitMidi;

import transmission.Message;

public class DeviceConfig
{	
	/**
	 * The device kept for use after configuration, separate from the test device held in the
	 * device field.
	 */
	private static DeviceThatWillTransmitMidi configuredDevice;
	/**
	 * The most recent selection. startWatchingTestAttacks opens this device, so setSelectedDevice
	 * must set it first.
	 */
	private static MidiDevice.Info selectedDevice;
	private static DeviceThatWillTransmitMidi device;
	private static ConfigAttackListener attackListener;
	
	public static DeviceThatWillTransmitMidi getConfiguredDevice()
	{
		return configuredDevice;
	}
	
	public static void setConfiguredDevice( Device device ) throws Exception
	{
		if ( DeviceConfig.configuredDevice != null )
		{
			// The old device is closed before the new one opens.
			DeviceConfig.configuredDevice.close();
			DeviceConfig.configuredDevice = null;
		}
		
		// If the lookup throws, the field stays null, because the old device has already been
		// cleared.
		DeviceConfig.configuredDevice = new DeviceThatWillTransmitMidi( findMatchingDeviceInfo( device ) );
	}
	
	public static void reportDevices()
	{
		MidiDevice.Info[] devicesInfo = MidiSystem.getMidiDeviceInfo();
		MidiDevice device;
		ArrayList<Device> devicesToReport = new ArrayList<Device>();
		Device deviceToReport;
		
		for ( MidiDevice.Info deviceInfo : devicesInfo )
		{
			try
			{
				device = MidiSystem.getMidiDevice(deviceInfo);
				
				//does the device have any transmitters.?
				//if it does add it to the device list
				if ( device.getMaxTransmitters() != 0 )
				{
					// Sequencers and synthesizers can also report transmitters, so they are
					// excluded by type.
					if ( !(device instanceof Sequencer) && !(device instanceof Synthesizer) && !(device instanceof Receiver) )
					{
						deviceToReport = new Device();
						deviceToReport.name = deviceInfo.getName();
						deviceToReport.vendor = deviceInfo.getVendor();
						deviceToReport.description = deviceInfo.getDescription();
						
						devicesToReport.add( deviceToReport );
					}
				}
			}
			catch (MidiUnavailableException e)
			{
				//no device available.. so do nothing
			}
		}

		// Sent even when nothing qualifies, so listeners receive an empty list.
		Message devicesRetrievedMessage = new Message(MarvelTransmissionController.DEVICES_RETRIEVED, devicesToReport);
		devicesRetrievedMessage.send();
	}
	
	public static void setSelectedDevice( Device device ) throws Exception
	{
		// If the lookup throws, watching is not restarted and the previous test device stays as it
		// was.
		DeviceConfig.selectedDevice = DeviceConfig.findMatchingDeviceInfo( device );
		startWatchingTestAttacks();
	}
	
	public static void startWatchingTestAttacks() throws MidiUnavailableException
	{
		System.out.println("Started watching configuration test attacks.");
		// Detaches the listener from the previous device so it stops sending "attackDetected",
		// and closes that device.
		if (DeviceConfig.attackListener != null && DeviceConfig.device != null)
		{
			DeviceConfig.device.removeParserListener( DeviceConfig.attackListener );
			DeviceConfig.device.close();
		}
			
		// A fresh listener for each device, so the detached one never fires again.
		DeviceConfig.attackListener = new ConfigAttackListener();
		DeviceConfig.device = new DeviceThatWillTransmitMidi( selectedDevice );
		DeviceConfig.device.addParserListener( DeviceConfig.attackListener );
	}
	
	public static void stopWatchingTestAttacks()
	{
		// Only detaches listeners. The device stays open until the next startWatchingTestAttacks
		// closes it.
		DeviceConfig.device.clearParserListeners();
	}
	
 // PRIVATE METHODS
	private static MidiDevice.Info findMatchingDeviceInfo( Device device ) throws DeviceNotFoundException
	{
		MidiDevice.Info[] devices = MidiSystem.getMidiDeviceInfo();
		
		for (MidiDevice.Info deviceInfo : devices)
		{
			// Matching relies on Device.equals accepting a MidiDevice.Info, and the first match is
			// returned.
			if ( device.equals(deviceInfo) )
			{
				return deviceInfo;
			}
		}
		
		throw new DeviceNotFoundException( "The selected device no longer appears to be available." );
	}
}
