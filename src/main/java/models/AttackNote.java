package models;

/**
 * One recorded key press: its pitch and press time as decimal strings.
 */
public class AttackNote
{
	public String midiPitch;
	public String pressedTime;
	public boolean isHammerOn;
}
