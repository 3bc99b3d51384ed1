package marvel.managers;

import java.util.ArrayList;

import models.AttackNote;

import nu.xom.Document;
import nu.xom.Element;

import org.jfugue.Note;
import org.jfugue.ParserListenerAdapter;

// collects parsed notes as a simple XML document and as a list of AttackNotes
public class XMLBasedAttackParser extends ParserListenerAdapter {	
	private Element root;
	private Element elNote;
	private Element elNoteValue;
	private Element elNoteOnTimestamp;
	private Element elNoteOffTimestamp;
	
	private ArrayList<AttackNote> attackNotes;
	
	/**
	 * One root is kept for the parser's lifetime, and each noteEvent appends to it.
	 */
	public XMLBasedAttackParser() {
		this.root = new Element("notes");
		this.attackNotes = new ArrayList<AttackNote>();		
	}

	public String getMusicXMLString() {
		Document xomDoc = getMusicXMLDoc();
		return xomDoc.toXML();
	}
	
	/**
	 * Wraps the shared root in one document, made on the first call and returned by each later
	 * one, so notes parsed after this call also appear in the returned document.
	 */
	public Document getMusicXMLDoc() {
		Document xomDoc = root.getDocument() != null ? root.getDocument() : new Document(root);
		return xomDoc;
	}
	
	public ArrayList<AttackNote> getAttackNotes() {
		return this.attackNotes;
	}
	
	// implement ParserListener
	@Override
	public void noteEvent(Note note) {
		// These fields hold only the most recently built elements.
		elNote = new Element("note");
		
		elNoteValue = new Element("value");
		elNoteValue.appendChild(Byte.toString(note.getValue()));
		elNote.appendChild(elNoteValue);
		
		elNoteOnTimestamp = new Element("onTime");
		elNoteOnTimestamp.appendChild(Long.toString(note.getNotePressedTime()));
		elNote.appendChild(elNoteOnTimestamp);
		
		elNoteOffTimestamp = new Element("offTime");
		elNoteOffTimestamp.appendChild(Long.toString(note.getNoteReleasedTime()));
		elNote.appendChild(elNoteOffTimestamp);
		
		root.appendChild(elNote);
		
		// Unlike ObjectBasedAttackParser, there is no velocity or duration filter, no
		// operating-system time shift and no hammer-on flag. The note is recorded when noteEvent
		// fires rather than on press.
		AttackNote attackNote = new AttackNote();
		attackNote.midiPitch = Byte.toString(note.getValue());
		attackNote.pressedTime = Long.toString(note.getNotePressedTime());
		
		attackNotes.add(attackNote);
	}
	
	// / implement ParserListener
}
