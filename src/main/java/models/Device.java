package models;

import java.io.Serializable;
import java.util.Objects;

import javax.sound.midi.MidiDevice;

/**
 * A MIDI keyboard as the front end knows it. Travels both ways.
 */
public class Device implements Serializable
{
	public String name;
	public String vendor;
	public String description;
	
	/**
	 * True for the MidiDevice.Info of the same name, vendor and description.
	 */
	public boolean equals(Object other)
	{
		if (!(other instanceof MidiDevice.Info))
		{
			return false;
		}
		
		MidiDevice.Info info = (MidiDevice.Info) other;
		return Objects.equals(name, info.getName()) && Objects.equals(vendor, info.getVendor())
				&& Objects.equals(description, info.getDescription());
	}
}
