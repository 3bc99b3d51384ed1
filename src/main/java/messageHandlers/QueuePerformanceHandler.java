/*
 * Copies the performance settings from the message map into static fields of CountInTimer, derives
 * three start delays from the count-in length, and starts the count-in. Because the settings are
 * static and are written one by one, a failure partway through leaves the earlier fields updated
 * and the later ones unchanged. Progress and failure are both announced with extra messages.
 */
package messageHandlers;

import java.util.HashMap;

import marvel.config.Config;
import marvel.managers.CountInTimer;

import models.TimeSignature;

import transmission.IMessageHandler;
import transmission.Message;
import transmission.TransmissionError;

public class QueuePerformanceHandler implements IMessageHandler {

       public void handleMessage(Message message) {
               // Sent before any parsing, so the sender learns that the handler ran even if the
               // data turns out to be malformed.
               Message msgCalled = new Message("QueuePerformanceHandlerCalled");
               msgCalled.send();
               System.out.println(this.getClass().getName() + " :: message received");
               try {
                       HashMap messageData = (HashMap) message.getData();

                       // Numeric values go through toString before parsing, so either a Number or
                       // a numeric String is accepted; a missing key throws NullPointerException
                       // here.
                       CountInTimer.accompanimentLatency = Long.parseLong(messageData.get("accompanimentLatency").toString());
                       CountInTimer.beatsPerMinute = Float.parseFloat(messageData.get("bpm").toString());
                       CountInTimer.metronomeBeatMap = (HashMap) messageData.get("metronomeBeatMap");
                       CountInTimer.pieceLeadInMillisToRemove = Long.parseLong(messageData.get("pieceLeadInMillisToRemove").toString());
                       // The Boolean settings are plain casts, so they must arrive as Boolean
                       // objects; a String such as "true" throws ClassCastException.
                       CountInTimer.recordKeystrokes = (Boolean) messageData.get("recordKeystrokes");
                       CountInTimer.startMillis = Long.parseLong(messageData.get("startMillis").toString());
                       CountInTimer.useAccompaniment = (Boolean) messageData.get("useAccompaniment");
                       CountInTimer.useMetronome = (Boolean) messageData.get("useMetronome");
                       CountInTimer.filterDuration = Integer.parseInt(messageData.get("filterDuration").toString());
                       CountInTimer.filterAttackVelocity = Integer.parseInt(messageData.get("filterAttackVelocity").toString());
                       CountInTimer.isGuitar = (Boolean) messageData.get("isGuitar");
                       CountInTimer.numTicks = Integer.parseInt(messageData.get("numTicks").toString());
                       CountInTimer.tickSpacing = Long.parseLong(messageData.get("tickSpacing").toString());
                       CountInTimer.endPadding = Long.parseLong(messageData.get("endPadding").toString());
                       CountInTimer.timeSignature = (TimeSignature) messageData.get("timeSignature");
				
						// For example, numTicks 4, tickSpacing 500 and endPadding 100 give a
						// count-in end of 4 * 500 + 100 = 2100 ms.
						long countInEndTime = CountInTimer.numTicks * CountInTimer.tickSpacing + CountInTimer.endPadding;

            // Start the accompaniment and the metronome the accompaniment latency before the end of the count in
            // Start recording keystrokes 600 ms before the end of the count in
			if(CountInTimer.accompanimentLatency > 0){
				// Any positive latency is replaced by a fixed 80 ms, while zero or a negative
				// value is kept; with latency 250 and an end of 2100, the accompaniment starts at
				// 2020.
				CountInTimer.accompanimentLatency = 80L;
			}
			long startAccompanimentDelay = countInEndTime - CountInTimer.accompanimentLatency;
			long startMetronomeDelay = startAccompanimentDelay;
			// Clamped at zero for short count-ins; an end of 400 gives max(-200, 0) = 0, so
			// recording starts immediately.
			long startRecordingDelay = Math.max(countInEndTime - 600L, 0L);
                            
			/* WINDOWS Support... 
			 * metronome timing offsets
			 */
			if(Config.getInstance().operatingSystem == Config.OperatingSystem.WINDOWS) {
				// On Windows the metronome starts 90 ms later than the accompaniment; on XP the
				// net shift is +25 ms, so 2020 becomes 2045.
				startMetronomeDelay += 90L;
				
				if(Config.getInstance().operatingSystemVersion == Config.OperatingSystemVersion.WINDOWS_XP) {
					startMetronomeDelay -= 65L;
				}
			}

			// start the timer
                       CountInTimer.startCountIn(startAccompanimentDelay, startMetronomeDelay, startRecordingDelay);
               } catch (Exception e) {
                       // On failure the error is reported twice: as a TransmissionError and as a
                       // separate message carrying the exception itself.
                       e.printStackTrace();
                       TransmissionError error = new TransmissionError("An error occurred while trying to start playing the count-in and accompaniment.", e);
                       error.send();
                       Message msg = new Message("QueuePerformanceHandlerErrorCaught", e);
                       msg.send();
               }
       }
}
