// Stand-in for a MIDI keyboard, which this machine lacks: see README.
package virtualkeyboard;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Offers the one VirtualKeyboard to javax.sound.midi.MidiSystem.
 */
public class VirtualKeyboardProvider extends MidiDeviceProvider
{
	public MidiDevice.Info[] getDeviceInfo()
	{
		return new MidiDevice.Info[] { VirtualKeyboard.INFO };
	}
	
	public MidiDevice getDevice(MidiDevice.Info info)
	{
		return VirtualKeyboard.getInstance();
	}
}
