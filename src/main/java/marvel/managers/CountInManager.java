/*
 * Plays an audible count-in before playback. startCountIn stores the tick count, tick spacing,
 * final padding and time signature in static fields, then schedules two repeating tasks on one
 * Timer: a flash task that fires 50 ms before each tick and a sound task that fires on each tick.
 * Each sound tick picks a spoken number, "set", "go" or a soft click from SoundResourceManager,
 * based on the tick's place in the time signature. The last ticks send messages that start the
 * failure timer and then playback. All instances share the static state, and starting or
 * cancelling stops any earlier Timer first, so only one count-in runs at once.
 */
package marvel.managers;

import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.Clip;

import marvel.managers.SoundResourceManager.SoundAssets;
import marvel.mvc.controller.MarvelTransmissionController;

import models.TimeSignature;

import transmission.Message;
import transmission.TransmissionError;

public class CountInManager extends TimerTask
{
	public static enum CountInManagerTask
	{
		DISPATCH_CURSOR_FLASH,
		PLAY_CURSOR_BEAT_SOUND
	}
	
 // INST VARS
	private static int numTicks;
	/**
	 * Milliseconds between ticks, used as the period of both repeating tasks.
	 */
	private static long tickSpacing;
	/**
	 * Delay in ms from the last counted tick to the tone that starts playback. It is also the
	 * payload of START_ZEPPELIN_FAILED_TIMER.
	 */
	private static long endPadding;
	private static TimeSignature timeSig;
	/**
	 * Zero-based index of the next sound tick. Only the sound task advances it, so flash runs do
	 * not affect counting.
	 */
	private static int currentTick = 0;
	/**
	 * Cleared once START_ZEPPELIN is sent or the timer is cleared. The next run of any task then
	 * cancels the timer instead of acting.
	 */
	private static boolean countInPlaying = false;
	
	private static Timer timer;
	
	private CountInManagerTask currentTask;
	
	/**
	 * Read only to log how long the count-in took.
	 */
	public static long startTime = 0;
	
 // CONSTRUCTOR / INIT
	private CountInManager( CountInManagerTask task )
	{
		this.currentTask = task;
	}
	
	public static void startCountIn( int numTicks, long tickSpacing, long endPadding, TimeSignature timeSig )
	{
		// Stops an earlier count-in so that two Timers never drive the same static fields.
		if ( timer != null )
			clearTimer();
		
		CountInManager.numTicks = numTicks;
		CountInManager.tickSpacing = tickSpacing;
		CountInManager.endPadding = endPadding;
		CountInManager.timeSig = timeSig;
		
		startTime = System.currentTimeMillis();
		
		timer = new Timer();
		CountInManager.countInPlaying = true;
		// Reset before scheduling because the sound task reads it on its first run.
		CountInManager.currentTick = 0;
		TimerTask cursorFlashTask = new CountInManager(CountInManagerTask.DISPATCH_CURSOR_FLASH);
		// The flash leads each sound by 50 ms: with a 500 ms spacing, flashes fire at 450, 950,
		// 1450 and sounds at 500, 1000, 1500. tickSpacing must be at least 50, since Timer throws
		// IllegalArgumentException for a negative delay.
		timer.scheduleAtFixedRate( cursorFlashTask, tickSpacing - 50, CountInManager.tickSpacing );
		
		TimerTask cursorBeatTask = new CountInManager(CountInManagerTask.PLAY_CURSOR_BEAT_SOUND);
		timer.scheduleAtFixedRate( cursorBeatTask, tickSpacing, CountInManager.tickSpacing );
	}
	
	public static void cancelCountIn()
	{
		CountInManager.clearTimer();
	}
	
	private static void clearTimer()
	{
		// clearTimer is also called from run on the Timer's own thread. Timer.cancel allows that
		// and lets the running task finish.
		if ( timer != null )
			timer.cancel();
		
		countInPlaying = false;
		timer = null;
	}
	
 // INTERFACE
	public void run()
	{
		System.out.println( "CountInManager.java::run()" );
		
		// Once the count-in has ended or been cancelled, a task that still fires shuts the Timer
		// down rather than sending anything more.
		if ( !CountInManager.countInPlaying )
		{
			clearTimer();
			return;
		}
			
		if ( this.currentTask == CountInManagerTask.DISPATCH_CURSOR_FLASH )
		{
			// Sends the spacing so listeners can time the flash to the coming beat.
			Message message = new Message( MarvelTransmissionController.COUNT_IN_BEAT_COMPLETE, tickSpacing );
			message.send();
		}
		else if ( this.currentTask == CountInManagerTask.PLAY_CURSOR_BEAT_SOUND )
		{
			// Ticks 0 to numTicks-1 play audio. A run after those sends START_ZEPPELIN instead.
			if ( currentTick <= numTicks - 1 )
			{
				// last tick - send out new message to trigger Zeppelin failure timer
				if ( currentTick == numTicks - 1 )
					(new Message(MarvelTransmissionController.START_ZEPPELIN_FAILED_TIMER, CountInManager.endPadding)).send();
				
				// Tick numbers are passed 1-based, so the first tick is 1.
				playBeatAudio( numTicks, currentTick + 1, timeSig );
				
				if ( endPadding == tickSpacing && currentTick == numTicks )
				{
					TimerTask finalTone = new CountInManager(CountInManagerTask.PLAY_CURSOR_BEAT_SOUND);
					timer.schedule( finalTone, endPadding );
				}
				else if ( endPadding < tickSpacing && currentTick == numTicks - 1 )
				{
					// With padding shorter than a tick, a one-shot task fires after endPadding.
					// Jumping to numTicks (numTicks+1 after the increment) sends that task into
					// the else branch to start playback. Example: with 4 ticks, 500 ms spacing and
					// 300 ms padding, sounds play at 500 to 2000, playback starts at 2300, and the
					// repeating run at 2500 cancels the Timer.
					currentTick = numTicks;
					TimerTask finalTone = new CountInManager(CountInManagerTask.PLAY_CURSOR_BEAT_SOUND);
					timer.schedule( finalTone, endPadding );
				}
			}
			else
			{
				// Reached on the run after the last counted tick. That run is the one-shot task
				// when padding is shorter than a tick, and otherwise the repeating task's next
				// firing.
				System.out.println( "Zeppelin being told to play after " + currentTick + 
									" ticks, and " + (System.currentTimeMillis() - startTime) + " milliseconds" );
				(new Message(MarvelTransmissionController.START_ZEPPELIN)).send();
				
				CountInManager.countInPlaying = false;
			}
			
			// Advanced after every sound run, including the final one that starts playback.
			currentTick++;
		}
	}
	
	private void playBeatAudio( int numTicks, int tickNum, TimeSignature timeSignature )
	{
		int numBeats;
		int numBeatsPerMeasure = 0;
		double beat = 0.0;
		double totalPlayedBeats = 0.0;
		int completeMeasures = 0;

		if ( timeSignature.isCompound() )
		{
			// Compound meters count three ticks per beat, rounded up: 12 ticks give 4 beats, and a
			// 6/8 time signature gives 2 beats per measure.
			numBeats = (int) Math.ceil( numTicks / 3.0 );
			numBeatsPerMeasure = ( timeSignature.getBeats() ) / 3;
			// Maps ticks to beats of thirds: tick 1 gives 1.0, ticks 2 and 3 give 1.33 and 1.67
			// (subdivisions), and tick 4 gives 2.0. totalPlayedBeats is one less than beat here,
			// but equals beat in simple meters, and getBeatClip's thresholds account for that.
			beat = ( tickNum + 2.0 ) / 3.0;
			totalPlayedBeats = beat - 1.0;
		}
		else
		{
			numBeats = numTicks;
			numBeatsPerMeasure = timeSignature.getBeats();
			beat = tickNum;
			totalPlayedBeats = beat;
		}

		// get current beat in terms of a beat in a complete measure
		if ( beat > numBeatsPerMeasure )
			completeMeasures = (int) Math.floor( (beat - 1.0) / numBeatsPerMeasure );

		// Folds the beat into one measure. In 4/4, tick 6 gives beat 6, so completeMeasures =
		// floor(5/4) = 1 and the beat becomes 2. Beat 4 stays 4 because of the -1.
		beat = beat - completeMeasures * numBeatsPerMeasure;

		try
		{
			// play count in sound if applicable, otherwise play hihat
			Clip clip = getBeatClip( beat, totalPlayedBeats, numBeats );
			
			clip.start();
		}
		catch (Exception e)
		{
			// Load or playback errors are reported as a TransmissionError here instead of escaping
			// to the Timer thread, where an uncaught exception would stop all of its tasks.
			TransmissionError tError = new TransmissionError( "An error occurred while trying to play the count-in.", e );
			tError.send();
		}
	}
	
	/**
	 * Chooses the sound in priority order: a soft tick for any fractional (subdivision) beat, then
	 * "set" and "go" for the last two main beats, and otherwise the spoken number of the beat
	 * within its measure.
	 */
	private Clip getBeatClip( double beat, double totalPlayedBeats, int numBeats ) throws Exception
	{
		SoundResourceManager soundManager = SoundResourceManager.getInstance();
		Clip clip = null;

		try
		{
			// play hihat on subdivision
			if ( beat % 1.0 != 0.0 )
			{
				clip = soundManager.getAudioClip( SoundAssets.METRONOME_TICK_SOFT );
			}

			// play count in main beats
			if ( clip == null )
			{
				if ( timeSig.isCompound() )
				{
					// Compound example with 12 ticks (4 beats): tick 7 gives beat 3 and total 2,
					// which is numBeats-2, so "set". Tick 10 gives total 3, so "go".
					if ( totalPlayedBeats == numBeats - 2 )
					{
						clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_SET );
					}
					else if ( totalPlayedBeats == numBeats - 1 )
					{
						clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_GO );
					}
				}
			}

			if ( clip == null && !timeSig.isCompound() )
			{
				// Simple example with 4 ticks in 4/4: ticks 1 and 2 speak "one" and "two", tick 3
				// (total 3) gives "set", and tick 4 gives "go".
				if ( totalPlayedBeats == numBeats - 1 )
				{
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_SET );
				}
				else if ( totalPlayedBeats == numBeats )
				{
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_GO );
				}
			}  

			if ( clip == null )
			{
				// Only beats 1 to 16 have a spoken clip. Any other value leaves clip null.
				switch((int)beat)
				{
				case 1:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_ONE );
					break;
	
				case 2:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_TWO );
					break;
	
				case 3:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_THREE );
					break;
	
				case 4:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_FOUR );
					break;
	
				case 5:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_FIVE );
					break;
	
				case 6:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_SIX );
					break;
	
				case 7:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_SEVEN );
					break;
	
				case 8:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_EIGHT );
					break;
	
				case 9:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_NINE );
					break;
	
				case 10:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_TEN );
					break;
	
				case 11:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_ELEVEN );
					break;
	
				case 12:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_TWELVE );
					break;
	
				case 13:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_THIRTEEN );
					break;
	
				case 14:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_FOURTEEN );
					break;
	
				case 15:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_FIFTEEN );
					break;
	
				case 16:
					clip = soundManager.getAudioClip( SoundAssets.COUNT_IN_SIXTEEN );
					break;
	
				// play nothing
				default:
					break;
				}
			}
		}
		catch (Exception e)
		{
			// A failed load is thrown on, and playBeatAudio reports it.
			throw e;
		}
		
		return clip;
	}
}
