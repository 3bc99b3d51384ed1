// Stand-in for the altered JFugue that this project uses and no registry serves: see README.
package org.jfugue;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;

/**
 * Listens to a MIDI input device and hands what it plays, parsed, to every listener added.
 * Times count in milliseconds from the last startListening (or from construction).
 */
public class DeviceThatWillTransmitMidi implements Receiver
{
	private Transmitter transmitter;
	private List<ParserListenerAdapter> listeners = new CopyOnWriteArrayList<ParserListenerAdapter>();
	private HashMap<Integer, Note> pressedNotes = new HashMap<Integer, Note>();
	private volatile long clockStart;
	
	public DeviceThatWillTransmitMidi(MidiDevice.Info info) throws MidiUnavailableException
	{
		MidiDevice device = MidiSystem.getMidiDevice(info);
		
		if (!device.isOpen())
		{
			device.open();
		}
		
		startListening();
		transmitter = device.getTransmitter();
		transmitter.setReceiver(this);
	}
	
	public void addParserListener(ParserListenerAdapter listener)
	{
		listeners.add(listener);
	}
	
	public void removeParserListener(ParserListenerAdapter listener)
	{
		listeners.remove(listener);
	}
	
	public void clearParserListeners()
	{
		listeners.clear();
	}
	
	public void startListening()
	{
		clockStart = System.currentTimeMillis();
	}
	
	/**
	 * Ends this connection to the device; the device itself stays open for other users.
	 */
	public void close()
	{
		transmitter.close();
	}
	
	public synchronized void send(MidiMessage message, long timeStamp)
	{
		if (message instanceof MetaMessage)
		{
			for (ParserListenerAdapter listener : listeners)
				listener.metaMessageEvent((MetaMessage) message, timeStamp);
			return;
		}
		
		if (!(message instanceof ShortMessage))
		{
			return;
		}
		
		ShortMessage shortMessage = (ShortMessage) message;
		int command = shortMessage.getCommand();
		int key = shortMessage.getData1();
		long time = System.currentTimeMillis() - clockStart;
		
		if (command == ShortMessage.NOTE_ON && shortMessage.getData2() > 0)
		{
			Note note = new Note((byte) key, (byte) shortMessage.getData2(), time);
			pressedNotes.put(key, note);
			for (ParserListenerAdapter listener : listeners)
				listener.notePressedEvent(note);
		}
		else if (command == ShortMessage.NOTE_ON || command == ShortMessage.NOTE_OFF)
		{
			Note note = pressedNotes.remove(key);
			if (note != null)
			{
				note.setNoteReleasedTime(time);
				for (ParserListenerAdapter listener : listeners)
					listener.noteEvent(note);
			}
		}
		else if (command == ShortMessage.CONTROL_CHANGE)
		{
			// Listeners get only the controller number; JFugue's Controller also carries the
			// control value, which this stub drops.
			Controller controller = new Controller((byte) key);
			for (ParserListenerAdapter listener : listeners)
				listener.controllerEvent(controller);
		}
		else if (command == ShortMessage.PITCH_BEND)
		{
			// Listeners get an empty PitchBend; JFugue's PitchBend carries the bend's two bytes,
			// which this stub discards.
			PitchBend pitchBend = new PitchBend();
			for (ParserListenerAdapter listener : listeners)
				listener.pitchBendEvent(pitchBend);
		}
		else if (command == ShortMessage.POLY_PRESSURE)
		{
			PolyphonicPressure pressure = new PolyphonicPressure();
			for (ParserListenerAdapter listener : listeners)
				listener.polyphonicPressureEvent(pressure);
		}
		else if (command == ShortMessage.CHANNEL_PRESSURE)
		{
			ChannelPressure pressure = new ChannelPressure();
			for (ParserListenerAdapter listener : listeners)
				listener.channelPressureEvent(pressure);
		}
	}
}
