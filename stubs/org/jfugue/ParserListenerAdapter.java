// Stand-in for the altered JFugue that this project uses and no registry serves: see README.
package org.jfugue;

import javax.sound.midi.MetaMessage;

/**
 * Receives the events that DeviceThatWillTransmitMidi parses; each does nothing until overridden.
 */
public class ParserListenerAdapter
{
	public void notePressedEvent(Note note) { }
	public void noteEvent(Note note) { }
	public void controllerEvent(Controller controller) { }
	public void pitchBendEvent(PitchBend pitchBend) { }
	public void polyphonicPressureEvent(PolyphonicPressure polyphonicPressure) { }
	public void channelPressureEvent(ChannelPressure channelPressure) { }
	public void metaMessageEvent(MetaMessage message, long timestamp) { }
}
