package marvel.managers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import javax.sound.sampled.Clip;

import marvel.managers.SoundResourceManager.SoundAssets;

import transmission.TransmissionError;

/**
 * A self-chaining metronome. The public constructor sets up the shared clips and Timer. Each tick
 * is a private instance that plays its clip and schedules the next tick, so only one tick is
 * pending at a time.
 */
public class Metronome extends TimerTask
{
 // INST VARS
	private static TreeMap<String, String> metronomeMap = null;
	private static Iterator<Map.Entry<String, String>> metronomeIter = null;
	private static Clip majorClip = null;
	private static Clip minorClip = null;
	
	private static long selectionStartMillis = 0;
	
	private static long lastTickSystemTime = -1;
	private static long lastTimerDelay = 0;
	private static String nextMillisKey = null;
	private static Timer timer = null;
	
	private String clipType = null;
	private long latency = 0;
	
 // CONSTRUCTOR / INIT
	/**
	 * Instantiate an abstract Metronome object that can be scheduled as a TimerTask for
	 * future Clip start tasks.
	 * @param accompanimentLatency
	 */
	public Metronome( long accompanimentLatency )
	{
		// If a clip fails to load, the error is reported and ticks of that type are silent.
		SoundResourceManager soundManager = SoundResourceManager.getInstance();
		this.latency = accompanimentLatency;
		
		try
		{
			majorClip = soundManager.getAudioClip( SoundAssets.METRONOME_TICK_LOUD );
			minorClip = soundManager.getAudioClip( SoundAssets.METRONOME_TICK_SOFT );
		}
		catch (Exception e)
		{
			TransmissionError tError = new TransmissionError( "An error occurred while trying to play the Metronome", e );
			tError.send();
		}
		
		timer = new Timer();
	}
	
	
	/**
	 * Instantiate a concrete Metronome object that plays a Clip and schedules
	 * the next Clip start at current+delay as determined by the prior delay plus the delta
	 * between the upcoming time from 'now' and the preceding tick.
	 * @param millisKey
	 */
	private Metronome( String millisKey, String type )
	{
		// Stored statically. This works because each tick is created only after the previous one
		// has run.
		Metronome.nextMillisKey = millisKey;
		this.clipType = type;
	}
	
// INTERFACE
	public static void end()
	{
		// Cancelling the Timer drops the pending tick and ends its thread. A tick already running
		// finds the map null in scheduleNextTick, and the chain stops.
		timer.cancel();
		metronomeMap = null;
		lastTickSystemTime = -1;
	}
	
	private void scheduleNextTick( String lastKeyObj )
	{
		// if metronome map wasn't set, return
		if (metronomeMap == null)
		{
			return;
		}
		
		if (metronomeIter.hasNext())
		{
			Map.Entry<String, String> nextEntry = metronomeIter.next();
			String nextKeyObj = nextEntry.getKey();
			long millis = Long.parseLong( nextKeyObj );
			long lastMillis = Long.parseLong( lastKeyObj );
			long currentTickSystemTime = System.currentTimeMillis();
			// Drift correction: offset is the planned delay minus the actual elapsed time. If 500
			// ms was planned but 520 ms passed, the next 500 ms gap becomes 480. Negative delays
			// are clamped to 0.
			long offset = lastTimerDelay - (currentTickSystemTime - lastTickSystemTime);
			
			long timerDelay = (millis - lastMillis) + offset;
			
			String clipType = nextEntry.getValue();
			
			lastTickSystemTime = currentTickSystemTime;
			
			if (timerDelay < 0)
			{
				timerDelay = 0;
			}
			
			TimerTask nextTick = new Metronome( nextKeyObj, clipType );
			
			timer.schedule( nextTick, timerDelay );
			
			lastTimerDelay = timerDelay;
		}
	}
	
	public void run()
	{	
		if ( this.clipType.equals(MetronomeClickType.MAJOR_CLICK) && majorClip != null)
		{
			majorClip.setFramePosition( 0 );
			majorClip.start();
		}
		else if ( this.clipType.equals(MetronomeClickType.MINOR_CLICK) && minorClip != null)
		{
			minorClip.setFramePosition( 0 );
			minorClip.start();
		}
		
		//play the next tick after this current tick is over
		scheduleNextTick( nextMillisKey );
	}
	
	public void setMetronomeData( HashMap data )
	{
		metronomeMap = new TreeMap<String, String>(new TreeMapComparator());
		metronomeMap.putAll(data);
		
		// The iterator starts at the first key, under TreeMapComparator, that is not before the
		// selection start.
		SortedMap<String, String> temp = metronomeMap.tailMap( "" + selectionStartMillis );
		Set<Map.Entry<String, String>> tempSet = temp.entrySet();
		metronomeIter = tempSet.iterator();
	}
	
	public void setMillisecondPosition( long startMillis )
	{
		Metronome.selectionStartMillis = startMillis;
		
		if (metronomeMap != null)
		{
			SortedMap<String, String> temp = metronomeMap.tailMap( "" + selectionStartMillis );
			Set<Map.Entry<String, String>> tempSet = temp.entrySet();
			metronomeIter = tempSet.iterator();
		}
	}
	
	/**
	 * The first tick waits latency plus the gap to the first key: start 1000, key 1250 and latency
	 * 100 give 350 ms.
	 */
	public void startTicking()
	{
		if (metronomeMap == null)
		{
			return;
		}
		
		long firstTickOffset = 0;
		
		if (metronomeIter.hasNext())
		{
			Map.Entry<String, String> nextEntry = metronomeIter.next();
			
			firstTickOffset = Long.parseLong( nextEntry.getKey() ) - selectionStartMillis;
			String clipType = nextEntry.getValue();
			
			TimerTask nextTick = new Metronome( nextEntry.getKey(), clipType );
			
			lastTimerDelay = latency;
			timer.schedule( nextTick, latency + firstTickOffset );
		}
		
		// Leaving latency out here makes the first tick measure an elapsed time of latency against
		// lastTimerDelay = latency, so its offset starts at 0.
		lastTickSystemTime = System.currentTimeMillis() + firstTickOffset;
	}
}
