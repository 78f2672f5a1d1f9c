/*
 * Plays short sound effects from a SoundPool kept in static fields. mpAudioPrepare must run first:
 * it builds the single instance, whose constructor stores the context and loads the button-click
 * sound, and the static play and stop methods then work on those fields. Sounds play only while
 * playAudio is true, and errors in play and stop are swallowed.
 */
package com.test;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.test.kinkony.R;

public class MyAudioManager implements MediaPlayer.OnPreparedListener
{
	private static MyAudioManager theAudio;
	private static Context context;
	private static SoundPool spPlayer;
	private static int[] soundResID;
	/**
	 * Last stream id returned by play for each sound, 0 until the sound has played; a looping
	 * sound resumes from it instead of starting a new stream.
	 */
	private static int[] streamID;
	private static AudioManager am;
	
	/**
	 * Off by default: spPlaySound does nothing until a caller sets this, while spStopSound ignores
	 * it.
	 */
	public static boolean playAudio = false;
	
	public static final int SOUND_SP_BUTTONCLICK = 0;
	
	/**
	 * Number of sound slots and the bound for the byID checks, so valid ids run from 0 to one less
	 * than this.
	 */
	public static final int __SOUND__SP__MAX__ = 1;
	
	@Override
	public void finalize()
	{
		if (spPlayer != null)
		{
			for (int i=0;i<__SOUND__SP__MAX__;i++)
			{
				if (soundResID[i] > 0)
					spPlayer.unload(soundResID[i]);
			}
		}
	}
	
	private MyAudioManager(Context _context)
	{
		context = _context;
		
		// At most seven streams can play at once.
		spPlayer = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
		
		soundResID = new int[__SOUND__SP__MAX__];
		streamID = new int[__SOUND__SP__MAX__];
		if (spPlayer != null)
		{
			try
			{
				if (soundResID[SOUND_SP_BUTTONCLICK] > 0)
					spPlayer.unload(soundResID[SOUND_SP_BUTTONCLICK]);
				// The sound id from load is what play and finalize's unload use.
				soundResID[SOUND_SP_BUTTONCLICK] = spPlayer.load(_context, R.raw.button_click, 1);
			}
			catch (IllegalStateException _e) { }
		}
	}
	
	public static void mpAudioPrepare(Context _context)
	{
		// Later calls keep the first context and pool.
		if (theAudio == null)
			theAudio = new MyAudioManager(_context);
	}
	
	/*** SoundPool ***/

    @Override
	public void onPrepared(MediaPlayer mp)
	{
	}
    
    public static void spPlaySound(int byID, boolean autoLoop)
    {
    	if (!playAudio)
    		return;
    	try
    	{
    		if (am == null)
    			am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    		if (byID < 0 || byID >= __SOUND__SP__MAX__)
    			return;
    		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    		// With autoLoop and a stored stream, the paused loop is resumed. Otherwise a new
    		// stream starts, looping forever (-1) or playing once (0), and its id replaces the
    		// stored one.
    		if ( autoLoop && streamID[byID] != 0 )
    		{
	    		if (autoLoop && streamID[byID] != 0)
	    			spPlayer.resume(streamID[byID]);
    		}
    		else
    			streamID[byID] = spPlayer.play(soundResID[byID], volume, volume, 1, autoLoop?-1:0, 1.0f);
    	}
    	catch (Throwable _e) {}
    }
    
    public static void spStopSound(int byID)
    {
    	try
    	{
    		if (am == null)
    			am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    		if (byID < 0 || byID >= __SOUND__SP__MAX__)
    			return;
    		// Pausing keeps the stream id, so a later looping play resumes it.
    		if (streamID[byID] != 0)
    	    	spPlayer.pause(streamID[byID]);
    	}
    	catch (Throwable _e) {}
    }
}
