/*
 * Loads two sound clips into a shared static SoundPool and plays them by key at the device's
 * current music volume; initSounds must run before playSound.
 */
package com.example.sr;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
	  private static SoundPool soundPool;
	  /**
	   * Maps keys 1 and 2 to the sample IDs that SoundPool.load returns.
	   */
	  private static HashMap<Integer, Integer> soundsMap;
	  
	  private static int SOUND1 = 1;
	  private static int SOUND2 = 2;
	  
	  /** Populate the SoundPool*/
	  public static void initSounds(Context context) {
	    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	    soundsMap = new HashMap<Integer, Integer>();
	    soundsMap.put(SOUND1, soundPool.load(context, R.raw.tocco, 1));
	    soundsMap.put(SOUND2, soundPool.load(context, R.raw.applauso, 1));
   
	  }
     
     
	  
	  /** Play a given sound in the soundPool */
	  public static void playSound(Context context, int soundID) {
	    AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    
	    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // Ratio of current to maximum volume, e.g. 6 of 15 gives 0.4, applied to both channels.
	    float volume = streamVolumeCurrent / streamVolumeMax;
	    
	    // soundID must be 1 or 2, since other keys have no mapping; the sound plays once at normal
	    // rate.
	    soundPool.play(soundsMap.get(soundID), volume, volume, 1, 0, 1f);
	    
	  }
}
