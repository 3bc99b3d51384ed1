/*
 * Plays a loaded MIDI file through a synthesizer at a chosen tempo and start point, and can run a
 * Metronome alongside it. The synthesizer, sequencer, metronome and the file's own tempo live in
 * static fields, so all callers share them. getSequencer creates and wires the devices lazily, and
 * play, stop and isRunning all go through it. loadMidiFile should run before play, because it
 * records the file's tempo that play divides by.
 */
package marvel.managers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;

import marvel.config.Config;

public class MidiPlayer {
	private static Sequencer _sequencer;
	private static Synthesizer _synth;
	private static Metronome metronome;
	private static float midiDefaultTempoInBPM;
	
	/**
	 * Creates the devices on first use, or again after close has cleared them. The sequencer is
	 * requested unconnected, so the transmitter-to-receiver wiring below is its only route to the
	 * synthesizer; without it playback would reach no sound device.
	 */
	private Sequencer getSequencer() throws MidiUnavailableException {
		if (_synth == null) {
			_synth = MidiSystem.getSynthesizer();
			_synth.open();
			_synth.close();
			_synth.open();
		}
	    if (_sequencer == null) {
	    	_sequencer = MidiSystem.getSequencer(false);
	    	_sequencer.open();
	    	Receiver r = _synth.getReceiver();
	    	Transmitter t = _sequencer.getTransmitter();
			t.setReceiver(r);
	    }	
	    return _sequencer;
	}
	
	public void loadMidiFile(String filepath) throws FileNotFoundException, MidiUnavailableException, IOException, InvalidMidiDataException {
		if (filepath == null) {
			// A null path unloads the sequence and zeroes the stored tempo; play then does not
			// start, because the sequence is null.
			getSequencer().setSequence((Sequence)null);
			midiDefaultTempoInBPM = 0;
		} else {
			File file = new File(filepath);
			Sequence sequence;
			try (FileInputStream fis = new FileInputStream(file)) {
				sequence = MidiSystem.getSequence(fis);
			}
			Sequencer sequencer = getSequencer();
			sequencer.setSequence(sequence);
			// Reads the initial tempo of the loaded sequence, which play uses as the base for
			// tempo scaling.
			midiDefaultTempoInBPM = getSequencer().getTempoInBPM();
		}
	}
	
	public void play(long startMilliseconds, float beatsPerMinute, long pieceLeadInMillisToRemove) throws MidiUnavailableException {
		
		// The factor scales the file's own tempo to the requested one; for example, a 120 BPM file
		// played at 90 BPM gives 90 / 120 = 0.75.
		float tempoFactor = beatsPerMinute / midiDefaultTempoInBPM;
		Sequencer sequencer = getSequencer();
		if (sequencer.getSequence() != null) {
			sequencer.setTempoFactor(tempoFactor);	
			// Milliseconds become microseconds and are scaled by the factor, but the lead-in is
			// not scaled. With start 2000 ms, factor 0.75 and lead-in 500 ms: 1,500,000 + 500,000
			// = 2,000,000 µs.
			float startMillisByTempoFactor = startMilliseconds * 1000 * tempoFactor;
			sequencer.setMicrosecondPosition((long)((pieceLeadInMillisToRemove * 1000) + startMillisByTempoFactor));
			sequencer.start();
		}
	}
	
	/**
	 * A null map leaves any running metronome as it is; otherwise the old one is ended before a
	 * new one replaces it.
	 */
	public void startMetronome(HashMap metronomeBeatMap, long accompanimentLatency, long startMilliseconds) {
		if (metronomeBeatMap != null) {
			if (metronome != null) {
				metronome.end();
				metronome = null;
			}		
			metronome = new Metronome(accompanimentLatency);
			metronome.setMillisecondPosition(startMilliseconds);
			metronome.setMetronomeData(metronomeBeatMap);
			metronome.startTicking();
		}
	}
	
	public Boolean isRunning() throws MidiUnavailableException {
		return getSequencer().isRunning();
	}
	
	/**
	 * Ends the metronome but keeps the reference; the next startMetronome ends it again before
	 * replacing it.
	 */
	public void stop() throws MidiUnavailableException {
		if (isRunning()) {
			getSequencer().stop();
		}
		if (metronome != null) {
			metronome.end();
		}
	}
	
	/**
	 * Closing nulls the fields, so a later getSequencer reopens and rewires the devices.
	 */
	public void close() {
		// the MIDI devices are left open on Mac
		if(Config.getInstance().operatingSystem != Config.OperatingSystem.MAC) {
			if (_synth != null) {
				_synth.close();
				_synth = null;
			}
			if (_sequencer != null) {
				_sequencer.close();
				_sequencer = null;
			}
		}
	}
	
	private static MidiPlayer instance = null;
	public static MidiPlayer getInstance() {
		if (instance == null) {
			instance = new MidiPlayer();
		}
		return instance;
	}
}
