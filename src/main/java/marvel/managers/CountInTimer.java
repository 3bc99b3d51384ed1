/*
 * Starts a count-in, and after caller-given delays starts the accompaniment, the metronome and
 * keystroke recording. Each of these runs as a one-shot task on one Timer. Callers set the public
 * static fields first, since startCountIn and run read them: tempo and position, filters, flags
 * and the count-in tick settings. startCountIn passes the tick settings to CountInManager, and
 * cancelCountIn stops both Timers. Failures in starting playback or recording are sent as
 * TransmissionError.
 */
package marvel.managers;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.midi.MidiUnavailableException;

import models.TimeSignature;

import transmission.TransmissionError;

public class CountInTimer extends TimerTask
{
	public static enum CountInTask
	{
		START_ACCOMPANIMENT,
		START_METRONOME,
		RECORD_KEYSTROKES
	}
	
 // INST VARS
	public static long startMillis = 0;
	public static float beatsPerMinute = 0;
	public static long pieceLeadInMillisToRemove = 0;
	public static HashMap metronomeBeatMap;
	public static boolean recordKeystrokes = false;
	public static boolean useMetronome = false;
	public static boolean useAccompaniment = false;
	public static long accompanimentLatency = 0;
	public static int filterDuration = 0;
	public static int filterAttackVelocity = 0;
	public static boolean isGuitar = false;
	
	/**
	 * These four count-in settings are passed unchanged to CountInManager.startCountIn and must be
	 * set before calling it.
	 */
	public static int numTicks;
	public static long tickSpacing;
	public static long endPadding;
	public static TimeSignature timeSignature; 
	public static long countInStartTime;
	
	private static Timer timer;
	
	private CountInTask currentTask = null;
	
 // CONSTRUCTOR / INIT
	public CountInTimer() {}
	
	private CountInTimer( CountInTask task )
	{
		this.currentTask = task;
	}
	
	public static void startCountIn( long playAccompanimentDelay, long playMetronomeDelay, long recordKeystrokesDelay )
	{
		timer = new Timer();
		
		// The count-in starts on its own Timer at about the same moment, so the three delays below
		// are in ms from roughly the first count-in schedule.
		CountInManager.startCountIn(numTicks, tickSpacing, endPadding, timeSignature);
		
		CountInTimer startAccompTask = new CountInTimer( CountInTask.START_ACCOMPANIMENT );
		timer.schedule( startAccompTask, playAccompanimentDelay );
		
		CountInTimer startMetronomeTask = new CountInTimer( CountInTask.START_METRONOME );
		timer.schedule( startMetronomeTask, playMetronomeDelay );
		
		CountInTimer recordKeystrokesTask = new CountInTimer( CountInTask.RECORD_KEYSTROKES );
		timer.schedule( recordKeystrokesTask, recordKeystrokesDelay );
		
		countInStartTime = System.currentTimeMillis();
	}
	
	public static void cancelCountIn()
	{
		// The null check allows cancelling before any start, or cancelling twice.
		if ( timer != null )
		{
			timer.cancel();
			timer = null;
		}
		
		// Stops the count-in ticks even when this class's own Timer was never started.
		CountInManager.cancelCountIn();
	}
	
 // INTERFACE
	public void run()
	{
		MidiPlayer audioPlayer;
		
		// The public no-arg constructor leaves currentTask null, and switching on a null enum
		// throws NullPointerException. Only the tasks built by startCountIn can run here.
		switch ( this.currentTask )
		{
		case START_ACCOMPANIMENT:
			try
			{
				// The flags are read when the task fires, not when it is scheduled, so changing
				// them after startCountIn still takes effect.
				if ( useAccompaniment )
				{
					audioPlayer = MidiPlayer.getInstance();
					audioPlayer.play( CountInTimer.startMillis, CountInTimer.beatsPerMinute, CountInTimer.pieceLeadInMillisToRemove );
				}
			}
			catch (MidiUnavailableException e)
			{
				TransmissionError tError = new TransmissionError( "MidiUnavailableException when trying to play the accompaniment.", e );
				tError.send();
			}
			catch (Exception e)
			{
				TransmissionError tError = new TransmissionError( "Exception when trying to play the accompaniment.", e );
				tError.send();
			}
			
			break;
			
		case START_METRONOME:
			System.out.println( useMetronome );
			if ( useMetronome )
			{
				System.out.println( "Start Metronome" );
				audioPlayer = MidiPlayer.getInstance();
				audioPlayer.startMetronome( CountInTimer.metronomeBeatMap, CountInTimer.accompanimentLatency, CountInTimer.startMillis );
			}
			break;
			
		case RECORD_KEYSTROKES:
			try
			{
				if ( recordKeystrokes )
				{
					// The filter settings and guitar flag are passed exactly as set in the static
					// fields.
					KeystrokeRecorder.record( CountInTimer.filterDuration, CountInTimer.filterAttackVelocity, CountInTimer.isGuitar );
				}
			}
			catch ( Exception e )
			{
				TransmissionError tError = new TransmissionError( "Error encountered when trying to record keystrokes.", e );
				tError.send();
			}
			
			break;
		}
	}
}
