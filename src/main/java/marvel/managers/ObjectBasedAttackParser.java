package marvel.managers;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;

import marvel.config.Config;

import models.AttackNote;

import org.jfugue.ChannelPressure;
import org.jfugue.Controller;
import org.jfugue.Note;
import org.jfugue.ParserListenerAdapter;
import org.jfugue.PitchBend;
import org.jfugue.PolyphonicPressure;

/**
 * Collects AttackNotes from parser events. Notes softer than filterAttackVelocity or shorter than
 * filterDuration are dropped. For guitar, notes that follow controller 84 are marked as
 * hammer-ons.
 */
public class ObjectBasedAttackParser extends ParserListenerAdapter {
	private int filterDuration;
	private int filterAttackVelocity;
	private boolean isGuitar;
	
	private ArrayList<AttackNote> attackNotes;
	private List<Controller> hammerOnEvents;
		
	public ObjectBasedAttackParser(int filterDuration, int filterAttackVelocity, boolean isGuitar) {
		this.attackNotes = new ArrayList<AttackNote>();
		this.filterDuration = filterDuration;
		this.filterAttackVelocity = filterAttackVelocity;
		this.isGuitar = isGuitar;
		
		hammerOnEvents = new ArrayList<Controller>();
	}
	
	// getters
	public ArrayList<AttackNote> getAttackNotes() {
		// Returns the live list, which later events keep changing.
		return this.attackNotes;
	}
	
	// implement ParserListener
	@Override
	public void notePressedEvent(Note note) {
		// discard if too soft:
		if (note.getAttackVelocity() < filterAttackVelocity)
			return;
		
		AttackNote attackNote = new AttackNote();
		attackNote.midiPitch = Byte.toString(note.getValue());
		
		// fixed time offset on Windows versions other than XP
		if (Config.getInstance().operatingSystem == Config.OperatingSystem.WINDOWS &&
				Config.getInstance().operatingSystemVersion != Config.OperatingSystemVersion.WINDOWS_XP) {
			// Times are stored as decimal strings. A note pressed at 100 becomes "-55".
			attackNote.pressedTime = Long.toString(note.getNotePressedTime() - 155);
		} else {
			attackNote.pressedTime = Long.toString(note.getNotePressedTime());
		}
		
		// Links the AttackNote to its Note so noteEvent can find and remove it if the note proves
		// too short.
		note.setAttackNote(attackNote);
		
		// pending hammer-on controller events mark this note as a hammer-on
		if (hammerOnEvents.size() > 0) {				
			while (hammerOnEvents.size() > 0) {
				Controller controllerEvent = hammerOnEvents.get(0);
				
				attackNote.isHammerOn = true;
				hammerOnEvents.remove(controllerEvent);
			}
		}
		attackNotes.add(attackNote);
	}
	
	@Override
	public void pitchBendEvent(PitchBend pitchBend) {
		return;
	}
	
	@Override
	public void polyphonicPressureEvent(PolyphonicPressure polyphonicPressure) {
		return;
	}
	
	@Override
	public void noteEvent(Note note) {
		// keep notes shorter than filterDuration out of attackNotes so they're not included in scoring
		if (note.getDuration() < this.filterDuration) {
			// The contains check covers notes that notePressedEvent rejected for low velocity.
			if (attackNotes.contains(note.getAttackNote())) {
				attackNotes.remove(note.getAttackNote());
			}
		}
	}
	
	@Override
	public void channelPressureEvent(ChannelPressure channelPressure) {
		return;
	}
	
	@Override
	public void controllerEvent(Controller controller) {
		// for guitar, the only controller event to care about is the hammer-on.
		if (this.isGuitar) {
			switch (controller.getIndex()) {
				case 84: // hammer-on
					// keep track of this, then loop through hammerOnEvents during notePressedEvent
					hammerOnEvents.add(controller);
			}
		}
		return;
	}	
	
	@Override
	public void metaMessageEvent(MetaMessage message, long timestamp) {
		return;
	}
	// /implement ParserListener
}
