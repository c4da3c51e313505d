package rubik;

import java.io.BufferedInputStream;

import javax.sound.sampled.AudioSystem;

/**
 * Clip
 * 
 * A sound loaded from resources/sounds on the class path. Without a sound device, or if the sound
 * can't be read, the clip stays silent and the program goes on.
 */
class Clip {
	
	private javax.sound.sampled.Clip clip;
	private boolean enabled = true;
	
	Clip(String name) {
		String fileName = "resources/sounds/" + name;
		try {
			clip = AudioSystem.getClip();
			// AudioSystem needs a stream that supports mark and reset, which BufferedInputStream
			// provides.
			clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(
					getClass().getClassLoader().getResourceAsStream(fileName))));
		} catch (Exception e) {
			// AudioSystem.getClip throws IllegalArgumentException when there is no sound device.
			clip = null;
		}
	}
	
	/** Plays the clip from its start, unless it is disabled or silent. */
	void play() {
		if (clip == null || !enabled) return;
		// Stopping and rewinding first makes a replay during playback start over from the
		// beginning.
		clip.stop();
		clip.setFramePosition(0);
		clip.start();
	}
	
	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
