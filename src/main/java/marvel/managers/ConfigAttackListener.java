package marvel.managers;

import marvel.mvc.controller.MarvelTransmissionController;

import org.jfugue.ChannelPressure;
import org.jfugue.Note;
import org.jfugue.ParserListenerAdapter;
import org.jfugue.PitchBend;
import org.jfugue.PolyphonicPressure;

import transmission.Message;

/**
 * Sends each note pressed on the device under test as an "attackDetected" message with the note
 * value. Other events are ignored.
 */
public class ConfigAttackListener extends ParserListenerAdapter
{

// PUBLIC METHODS	
	public void notePressedEvent(Note note)
	{
		Message attackMessage = new Message(MarvelTransmissionController.ATTACK_DETECTED, note.getValue());
		attackMessage.send();
	}
	
	/* ----------- Unsupported Events ----------- */
	
	/** Processes a PitchBend event. Do nothing. */
	public void pitchBendEvent(PitchBend event) { }
	/** Processes a PolyphonicPressure event. Do nothing. */
	public void polyphonicPressureEvent(PolyphonicPressure event) { }
	/** Processes a ChannelPressure event. Do nothing. */
	public void channelPressureEvent(ChannelPressure event) { }
	
}
