/*
 * Drives whole performances over the front-end connection: loading an accompaniment MIDI file,
 * queueing a performance, ending it, and recording keys played in between. accompaniment() writes
 * a MIDI file under target/ and performance() builds the queuePerformance payload, which tests
 * alter before sending. The checks read the program's replies, MidiPlayer's sequencer, the live
 * timer threads and the note file the program writes under the test home.
 */
package messageHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Rule;
import org.junit.Test;

import marvel.FrontEnd;
import marvel.managers.MetronomeClickType;
import marvel.managers.MidiPlayer;
import models.TimeSignature;

public class PerformanceTest
{
	@Rule
	public FrontEnd frontEnd = new FrontEnd();
	
	/**
	 * Twenty seconds of quarter notes at 100 BPM.
	 */
	private String accompaniment() throws Exception
	{
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		Track track = sequence.createTrack();
		// Set Tempo meta data is microseconds per quarter note in three bytes: 0x0927C0 = 600000
		// µs = 0.6 s, and 60 / 0.6 = 100 BPM.
		byte[] tempo = { 0x09, 0x27, (byte) 0xC0 };
		track.add(new MidiEvent(new MetaMessage(0x51, tempo, 3), 0));
		// 33 beats of 0.6 s: the last starts at 32 × 0.6 = 19.2 s and ends 240 ticks (half a beat,
		// 0.3 s) later, at about 19.5 s.
		for (int beat = 0; beat < 33; beat++)
		{
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), beat * 480));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), beat * 480 + 240));
		}
		// Each call rewrites the same file, so every test loads identical content.
		File file = new File("target/accompaniment.mid");
		MidiSystem.write(sequence, 0, file);
		return file.getAbsolutePath();
	}
	
	/**
	 * A count-in of 4 ticks 100 ms apart, then accompaniment and metronome.
	 */
	private HashMap<String, Object> performance()
	{
		HashMap<String, String> beats = new HashMap<String, String>();
		// Sixteen entries, 0 to 3750 ms in steps of 250. The four multiples of 1000 (0, 1000,
		// 2000, 3000) get major clicks and the other twelve get minor ones; keys are millisecond
		// positions as strings.
		for (int millis = 0; millis < 4000; millis += 250)
			beats.put("" + millis, millis % 1000 == 0 ? MetronomeClickType.MAJOR_CLICK : MetronomeClickType.MINOR_CLICK);
		
		HashMap<String, Object> payload = new HashMap<String, Object>();
		payload.put("accompanimentLatency", 100);
		payload.put("bpm", 90);
		payload.put("metronomeBeatMap", beats);
		payload.put("pieceLeadInMillisToRemove", 0);
		payload.put("recordKeystrokes", false);
		payload.put("startMillis", 0);
		payload.put("useAccompaniment", true);
		payload.put("useMetronome", true);
		payload.put("filterDuration", 50);
		payload.put("filterAttackVelocity", 40);
		payload.put("isGuitar", false);
		payload.put("numTicks", 4);
		payload.put("tickSpacing", 100);
		payload.put("endPadding", 100);
		payload.put("timeSignature", new TimeSignature(4));
		return payload;
	}
	
	/**
	 * The live java.util.Timer threads that keep the program running.
	 */
	private long timerThreads()
	{
		// java.util.Timer names its threads "Timer-" plus a number unless given a name. Daemon
		// timers are left out because they don't keep the JVM running.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getName().startsWith("Timer-") && !thread.isDaemon()).count();
	}
	
	@Test
	public void loadsAccompanimentAndReportsBadFile() throws Exception
	{
		frontEnd.send("loadAccompaniment", accompaniment());
		// sync fails if an "error" arrives first, so this proves the valid file loaded cleanly.
		frontEnd.sync();
		
		frontEnd.send("loadAccompaniment", new File("target/absent.mid").getAbsolutePath());
		frontEnd.await("error");
	}
	
	@Test
	public void performancePlaysUntilEnded() throws Exception
	{
		// Baseline taken first, so timers left by earlier tests in this JVM don't count.
		long timers = timerThreads();
		frontEnd.send("loadAccompaniment", accompaniment());
		frontEnd.send("queuePerformance", performance());
		frontEnd.await("QueuePerformanceHandlerCalled");
		frontEnd.await("startZeppelin");
		
		// passed holds, in order, the types that arrived between QueuePerformanceHandlerCalled and
		// startZeppelin. This pins five countInBeatComplete messages, with
		// startZeppelinFailedTimer before the last.
		assertEquals(Arrays.asList("countInBeatComplete", "countInBeatComplete", "countInBeatComplete", "countInBeatComplete",
				"startZeppelinFailedTimer", "countInBeatComplete"), frontEnd.passed);
		Thread.sleep(500);
		assertTrue(MidiPlayer.getInstance().isRunning());
		// Reads MidiPlayer's private static _sequencer by reflection. Exactly one transmitter
		// means the accompaniment feeds a single synthesizer.
		Field sequencer = MidiPlayer.class.getDeclaredField("_sequencer");
		sequencer.setAccessible(true);
		assertEquals("synthesizers the accompaniment plays on", 1, ((Sequencer) sequencer.get(null)).getTransmitters().size());
		
		HashMap<String, Object> end = new HashMap<String, Object>();
		end.put("returnKeystrokes", false);
		frontEnd.send("endPerformance", end);
		// keystrokesRecorded comes even when returnKeystrokes is false. After it the player must
		// have stopped, and 200 ms later the non-daemon timer count must be back at the baseline.
		frontEnd.await("keystrokesRecorded");
		assertFalse(MidiPlayer.getInstance().isRunning());
		Thread.sleep(200);
		assertEquals("timers left running", timers, timerThreads());
	}
	
	@Test
	public void badPayloadIsReported() throws Exception
	{
		HashMap<String, Object> payload = performance();
		payload.remove("bpm");
		
		frontEnd.send("queuePerformance", payload);
		// Order matters: await skips other types, so if QueuePerformanceHandlerErrorCaught came
		// before the error it would be skipped and the next await would time out.
		frontEnd.await("error");
		frontEnd.await("QueuePerformanceHandlerErrorCaught");
	}
	
	@Test
	public void recordsWhatIsPlayed() throws Exception
	{
		// Makes the virtual keyboard the recording device before the performance is queued.
		frontEnd.send("deviceConfigured", frontEnd.devices().get(0));
		HashMap<String, Object> payload = performance();
		payload.put("recordKeystrokes", true);
		payload.put("isGuitar", true);
		payload.put("useAccompaniment", false);
		payload.put("useMetronome", false);
		frontEnd.send("queuePerformance", payload);
		frontEnd.await("startZeppelin");
		
		// Each Thread.sleep(100) holds the key being released longer than filterDuration = 50 ms.
		// Releases written in the same batch as their press arrive at once, so those notes last
		// about 0 ms.
		frontEnd.press("144 60 100");
		Thread.sleep(100);
		// too soft, too short, then two hammer-on controls before one note
		frontEnd.press("128 60 0", "144 62 20", "128 62 0", "144 65 100", "128 65 0", "176 84 127", "176 84 127", "144 64 100");
		Thread.sleep(100);
		frontEnd.press("128 64 0", "144 67 100");
		Thread.sleep(100);
		frontEnd.press("128 67 0");
		// Lets the last release reach the program before the performance ends.
		Thread.sleep(300);
		
		HashMap<String, Object> end = new HashMap<String, Object>();
		end.put("returnKeystrokes", true);
		frontEnd.send("endPerformance", end);
		frontEnd.await("keystrokesRecorded");
		
		// The program writes the recorded notes as XML attributes to .noteStorage under user.home;
		// the regex takes pitch and hammer-on flag in file order.
		String xml = new String(Files.readAllBytes(new File("target/home/.noteStorage").toPath()));
		List<String> notes = new ArrayList<String>();
		Matcher note = Pattern.compile("midiPitch=\"(\\d+)\" pressedTime=\"\\d+\" isHammerOn=\"(\\w+)\"").matcher(xml);
		while (note.find())
			notes.add(note.group(1) + " " + note.group(2));
		// 60 is kept (velocity 100, held about 100 ms). 62 is dropped (velocity 20 < 40) and 65 is
		// dropped (about 0 ms < 50). 64 is kept and flagged hammer-on, which shows the two
		// controls mark only the next note, and 67 is kept unflagged.
		assertEquals(Arrays.asList("60 false", "64 true", "67 false"), notes);
	}
}
