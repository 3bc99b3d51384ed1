/*
 * Ends a performance by stopping the MidiPlayer, cancelling the count-in timer and stopping
 * keystroke recording, in that order. It then either hands the recorded notes to
 * NoteTransferAdapter or sends a bare KEYSTROKES_RECORDED message, depending on the
 * "returnKeystrokes" flag.
 */
package messageHandlers;

import java.util.ArrayList;
import java.util.HashMap;

import marvel.managers.CountInTimer;
import marvel.managers.KeystrokeRecorder;
import marvel.managers.MidiPlayer;
import marvel.managers.NoteTransferAdapter;
import marvel.mvc.controller.MarvelTransmissionController;

import models.AttackNote;

import transmission.IMessageHandler;
import transmission.Message;
import transmission.TransmissionError;

public class EndPerformanceHandler implements IMessageHandler {

	public void handleMessage(Message message) {
		System.out.println(this.getClass().getName() + " :: message received");
		try {
			HashMap messageData = (HashMap) message.getData();
			// If the key is absent, this is null, and unboxing it in the if below throws
			// NullPointerException only after all three stop calls have already run.
			Boolean returnRecordedKeystrokes = (Boolean) messageData.get("returnKeystrokes");

			MidiPlayer.getInstance().stop();
			// stop the timer, if it is still running
			CountInTimer.cancelCountIn();

			// don't forget to stop recording keystrokes too
			ArrayList<AttackNote> recordedKeystrokes = KeystrokeRecorder.stop();

			System.out.println("ReturnRecordedKeystrokes = " + returnRecordedKeystrokes);

		
			if (returnRecordedKeystrokes) {
				NoteTransferAdapter.sendNotes(recordedKeystrokes);
			} else {

				Message msg = new Message(MarvelTransmissionController.KEYSTROKES_RECORDED);
				msg.send();
			}
		} catch (Exception e) {
			TransmissionError error = new TransmissionError("An error occurred while sending recorded MIDI keystrokes.", e);
			error.send();
		}
	}
}
