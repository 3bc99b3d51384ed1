/*
 * Replies to a config request with the default synthesizer's latency and the application storage
 * directory, sent together in a JAVA_CONFIG_RETRIEVED message. A MIDI system that cannot be
 * reached gets a specific error message; any other exception is reported with its own text.
 */
package messageHandlers;

import java.util.HashMap;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;

import marvel.config.Config;
import marvel.mvc.controller.MarvelTransmissionController;

import transmission.IMessageHandler;
import transmission.Message;
import transmission.TransmissionError;

public class RequestJavaConfigHandler implements IMessageHandler {

	public void handleMessage(Message message) {
		System.out.println(this.getClass().getName() + " :: message received");
		try {
			Synthesizer midiSynth = MidiSystem.getSynthesizer();
			HashMap map = new HashMap();
			// getLatency reports microseconds as a long, which is autoboxed into the map.
			map.put("synthesizerLatency", midiSynth.getLatency());
			map.put("tempFilePath", Config.getInstance().getApplicationStorageDirectory());
			Message msg = new Message(MarvelTransmissionController.JAVA_CONFIG_RETRIEVED, map);
			msg.send();
		} catch (MidiUnavailableException ex) {
			System.out.println(this.getClass().getName() + " :: sending error");
			TransmissionError error = new TransmissionError("An error occurred while retreiving the default synthesizer latency.", ex);
			error.send();
		} catch (Exception e) {
			// The exception's own message is used as the error text, which may be null for
			// exceptions created without one.
			TransmissionError error = new TransmissionError(e.getMessage(), e);
			error.send();
		}

	}
}
