/*
 * Plays one key on the virtual keyboard and checks what an XMLBasedAttackParser makes of it. The
 * parser sits on a connection of its own, opened here, rather than the program's. The parser's
 * document must hold exactly one note with value 72, its attack list must agree, and its string
 * form must equal the document's XML.
 */
package marvel.managers;

import static org.junit.Assert.assertEquals;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;

import org.junit.Rule;
import org.junit.Test;

import marvel.FrontEnd;
import models.Device;
import nu.xom.Document;
import nu.xom.Element;

import org.jfugue.DeviceThatWillTransmitMidi;

public class XMLBasedAttackParserTest
{
	@Rule
	public FrontEnd frontEnd = new FrontEnd();
	
	@Test
	public void documentsTheNotePlayed() throws Exception
	{
		// Device.equals compares name, vendor and description with each MidiSystem info. The last
		// match wins, and keyboardInfo stays null if none matches.
		Device keyboard = frontEnd.devices().get(0);
		MidiDevice.Info keyboardInfo = null;
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo())
			if (keyboard.equals(info))
				keyboardInfo = info;
		DeviceThatWillTransmitMidi device = new DeviceThatWillTransmitMidi(keyboardInfo);
		XMLBasedAttackParser parser = new XMLBasedAttackParser();
		device.addParserListener(parser);
		
		frontEnd.press("144 72 100");
		Thread.sleep(100);
		frontEnd.press("128 72 0");
		// Waits so the keyboard thread can deliver the release before the connection is closed.
		Thread.sleep(300);
		device.close();
		
		Document document = parser.getMusicXMLDoc();
		Element notes = document.getRootElement();
		assertEquals(1, notes.getChildElements("note").size());
		assertEquals("72", notes.getFirstChildElement("note").getFirstChildElement("value").getValue());
		assertEquals("72", parser.getAttackNotes().get(0).midiPitch);
		assertEquals(document.toXML(), parser.getMusicXMLString());
	}
}
