/*
 * Preloads a fixed set of WAV resources into open Clips and returns them by resource path, rewound
 * to the start. initialize must run before getAudioClip, because it fills clipAssets in the same
 * order as SoundAssets.soundAssets. That shared order lets an indexOf on the path pick the
 * matching clip. After loading, initialize briefly plays a separate silence clip that is never
 * stored. One instance is created eagerly and shared.
 */
package marvel.managers;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import transmission.TransmissionError;

public class SoundResourceManager {
	private Clip[] clipAssets = null;
	
	private static SoundResourceManager _instance = new SoundResourceManager();
	public static SoundResourceManager getInstance() {
		return _instance;
	}
	
	/**
	 * The same Clip object is returned on every request for a path, so callers share its position
	 * and playing state.
	 */
	public Clip getAudioClip(String soundAssetPath) throws Exception {
		List<String> soundAssets = Arrays.asList(SoundAssets.soundAssets);
		int index = soundAssets.indexOf(soundAssetPath);
		if (index > -1) {			
			Clip clip = clipAssets[index];
			// A slot stays null if initialize stopped early: if loading the fifth asset fails,
			// slots 4 to 19 are never filled, and requests for them return null.
			if (clip != null) {
				clip.setFramePosition(0);
			}
			return clip;
		}
		else {
			// Reached for any path not listed in SoundAssets.soundAssets, including SILENCE.
			throw new Exception("An AudioClip has been requested that has not been preloaded.");
		}
	}
	
	public void initialize() {
		ClassLoader classLoader = getClass().getClassLoader();
		String[] soundAssets = SoundResourceManager.SoundAssets.soundAssets;
		// One slot per listed asset, so 20 slots; slot i always belongs to soundAssets[i].
		this.clipAssets = new Clip[soundAssets.length];
		
		try {
			// load all the clips first:
			Clip clip = null;
			URL clipURL = null;
			AudioInputStream ais = null;
			
			for (int i = 0; i < soundAssets.length; i++) {
				clip = AudioSystem.getClip();
				clipURL = classLoader.getResource(soundAssets[i]);
				ais = AudioSystem.getAudioInputStream(clipURL);
				// Each opened clip keeps its audio data loaded and stays open so it can be
				// replayed.
				clip.open(ais);			
				clipAssets[i] = clip;
			}
			
			// briefly play the silence clip once to warm up audio output
			if (SoundAssets.SILENCE != null) {
				clip = AudioSystem.getClip();
				clipURL = classLoader.getResource(SoundAssets.SILENCE);
				ais = AudioSystem.getAudioInputStream(clipURL);			
				clip.open(ais);
				clip.start();
				
				try {
					// The silence clip plays for about 5 ms before it is stopped and closed.
					Thread.sleep(5L);
				} catch (Exception ex) {
					new TransmissionError("An error occurred while trying to sleep.", ex).send();
				}
				
				clip.stop();
				clip.close();
				clip = null;
			}
			
		} catch (Exception ex) {
			// Any failure stops the remaining loads and the warm-up. It is reported through
			// TransmissionError, not rethrown.
			new TransmissionError("Exception playing a Clip file.", ex).send();
		}
	}
	
	/**
	 * Class-path resource names under marvel/assets/. The order of soundAssets sets each clip's
	 * slot in clipAssets.
	 */
	public static class SoundAssets {	
		private final static String PACKAGE = "marvel/assets/";	
		public final static String COUNT_IN_ONE = PACKAGE + "one.wav";
		public final static String COUNT_IN_TWO = PACKAGE + "two.wav";
		public final static String COUNT_IN_THREE = PACKAGE + "three.wav";
		public final static String COUNT_IN_FOUR = PACKAGE + "four.wav";
		public final static String COUNT_IN_FIVE = PACKAGE + "five.wav";
		public final static String COUNT_IN_SIX = PACKAGE + "six.wav";
		public final static String COUNT_IN_SEVEN = PACKAGE + "seven.wav";
		public final static String COUNT_IN_EIGHT = PACKAGE + "eight.wav";
		public final static String COUNT_IN_NINE = PACKAGE + "nine.wav";
		public final static String COUNT_IN_TEN = PACKAGE + "ten.wav";
		public final static String COUNT_IN_ELEVEN = PACKAGE + "eleven.wav";
		public final static String COUNT_IN_TWELVE = PACKAGE + "twelve.wav";
		public final static String COUNT_IN_THIRTEEN = PACKAGE + "thirteen.wav";
		public final static String COUNT_IN_FOURTEEN = PACKAGE + "fourteen.wav";
		public final static String COUNT_IN_FIFTEEN = PACKAGE + "fifteen.wav";
		public final static String COUNT_IN_SIXTEEN = PACKAGE + "sixteen.wav";
		public final static String COUNT_IN_SET = PACKAGE + "set.wav";
		public final static String COUNT_IN_GO = PACKAGE + "go.wav";
		public final static String SILENCE = PACKAGE + "silence.wav";
		public final static String METRONOME_TICK_LOUD = PACKAGE + "hihat_short_loud.wav";
		public final static String METRONOME_TICK_SOFT = PACKAGE + "hihat_short_soft.wav";
		
		/**
		 * SILENCE is left out of this array, so it gets no slot and is used only by the warm-up in
		 * initialize.
		 */
		public final static String[] soundAssets = {
			COUNT_IN_ONE, COUNT_IN_TWO, COUNT_IN_THREE, COUNT_IN_FOUR, COUNT_IN_FIVE, COUNT_IN_SIX, COUNT_IN_SEVEN, COUNT_IN_EIGHT,
			COUNT_IN_NINE, COUNT_IN_TEN, COUNT_IN_ELEVEN, COUNT_IN_TWELVE, COUNT_IN_THIRTEEN, COUNT_IN_FOURTEEN, COUNT_IN_FIFTEEN, COUNT_IN_SIXTEEN,
			COUNT_IN_SET, COUNT_IN_GO, METRONOME_TICK_LOUD, METRONOME_TICK_SOFT			
		};
	}
}
