// Stand-in for the altered JFugue that this project uses and no registry serves: see README.
package org.jfugue;

import models.AttackNote;

/**
 * A key pressed on a device, timed in milliseconds on the device's listening clock. The
 * released time is set when the key is let go.
 */
public class Note
{
	private byte value;
	private byte attackVelocity;
	private long notePressedTime;
	private long noteReleasedTime;
	private AttackNote attackNote;
	
	Note(byte value, byte attackVelocity, long notePressedTime)
	{
		this.value = value;
		this.attackVelocity = attackVelocity;
		this.notePressedTime = notePressedTime;
	}
	
	public byte getValue()
	{
		return value;
	}
	
	public byte getAttackVelocity()
	{
		return attackVelocity;
	}
	
	public long getNotePressedTime()
	{
		return notePressedTime;
	}
	
	public long getNoteReleasedTime()
	{
		return noteReleasedTime;
	}
	
	void setNoteReleasedTime(long noteReleasedTime)
	{
		this.noteReleasedTime = noteReleasedTime;
	}
	
	public long getDuration()
	{
		return noteReleasedTime - notePressedTime;
	}
	
	public AttackNote getAttackNote()
	{
		return attackNote;
	}
	
	public void setAttackNote(AttackNote attackNote)
	{
		this.attackNote = attackNote;
	}
}
