package marvel.managers;

import java.util.ArrayList;

import models.AttackNote;

import org.jfugue.DeviceThatWillTransmitMidi;

/**
 * Records the notes played on the configured device between record and stop.
 */
public class KeystrokeRecorder
{
	private static DeviceThatWillTransmitMidi device;
	private static ObjectBasedAttackParser parser;
	
	/**
	 * Press times count from this call.
	 */
	public static void record( int filterDuration, int filterAttackVelocity, boolean isGuitar )
	{
		device = DeviceConfig.getConfiguredDevice();
		parser = new ObjectBasedAttackParser( filterDuration, filterAttackVelocity, isGuitar );
		device.addParserListener( parser );
		device.startListening();
	}
	
	/**
	 * Returns null when nothing was recording.
	 */
	public static ArrayList<AttackNote> stop()
	{
		if ( parser == null )
			return null;
		
		device.removeParserListener( parser );
		ArrayList<AttackNote> attackNotes = parser.getAttackNotes();
		parser = null;
		return attackNotes;
	}
}
