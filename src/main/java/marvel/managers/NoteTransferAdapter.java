/*
 * Writes AttackNotes into an XML file at the configured application storage path, then sends
 * KEYSTROKES_RECORDED. Any existing file is deleted first. A null or empty list writes no file,
 * but the message is still sent.
 */
package marvel.managers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import marvel.config.Config;
import marvel.mvc.controller.MarvelTransmissionController;

import models.AttackNote;

import transmission.Message;

/**
 * Writes the list of AttackNotes to a file as XML and announces that keystrokes were recorded.
 */
public class NoteTransferAdapter {
	
	public static void sendNotes(ArrayList<AttackNote> notes) throws InterruptedException {
		if (notes == null)
			notes = new ArrayList<AttackNote>();
		
		String filePath = Config.getInstance().getApplicationStorageDirectory();
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		
		if (notes.size() == 0) {
			new Message(MarvelTransmissionController.KEYSTROKES_RECORDED).send();
		} else {
			try {
				// Append mode, but the file was just deleted, so each call starts a new file.
				FileWriter fw = new FileWriter(file, true);
				BufferedWriter bw = new BufferedWriter(fw);
				String xmlStr;
				AttackNote note;
				
				for (int i = 0; i < notes.size(); i++) {
					note = notes.get(i);
					xmlStr = "";
					// The first note carries the opening tag and the last carries the closing tag;
					// a single note gets both.
					if (i == 0)
						xmlStr += "<notes>";
					xmlStr += "\n\t<note midiPitch=\"" + note.midiPitch + "\" " + "pressedTime=\"" + note.pressedTime + "\" " + "isHammerOn=\"" + Boolean.toString(note.isHammerOn) + "\" " + "/>";
					if (i == (notes.size() - 1))
						xmlStr += "\n</notes>";
					bw.write(xmlStr);
				}
				bw.close();
			} catch (IOException e) {
				new Message(MarvelTransmissionController.ERROR, "The application was not able to write to a temporary file: " + filePath).send();
			} finally {
				// Sent whether or not the write failed, so an ERROR message is followed by
				// KEYSTROKES_RECORDED.
				new Message(MarvelTransmissionController.KEYSTROKES_RECORDED).send();
			}
		}
	}
}
