package models;

import java.io.Serializable;

/**
 * A meter known by its number of beats (ticks) per measure.
 */
public class TimeSignature implements Serializable
{
	private int beats;
	
	public TimeSignature(int beats)
	{
		this.beats = beats;
	}
	
	public int getBeats()
	{
		return beats;
	}
	
	/**
	 * 6/8, 9/8 and 12/8: three ticks make one beat.
	 */
	public boolean isCompound()
	{
		return beats > 3 && beats % 3 == 0;
	}
}
