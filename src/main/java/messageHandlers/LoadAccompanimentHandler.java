/*
 * Loads the MIDI file named by the message's String data into the shared MidiPlayer. Any failure,
 * including a ClassCastException for non-String data, is sent back as a TransmissionError.
 */
package messageHandlers;

import marvel.managers.MidiPlayer;

import transmission.IMessageHandler;
import transmission.Message;
import transmission.TransmissionError;

public class LoadAccompanimentHandler implements IMessageHandler {

	public void handleMessage(Message message) {
		System.out.println(this.getClass().getName() + " :: message received");
		try {
			MidiPlayer.getInstance().loadMidiFile((String) message.getData());
		} catch (Exception e) {
			TransmissionError error = new TransmissionError("An error occurred when trying to load the MIDI file.", e);
			error.send();
		}
	}
}
