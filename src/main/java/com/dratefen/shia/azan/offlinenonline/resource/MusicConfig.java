/*
 * Stores the selected track index under a single key in the default shared preferences. It uses
 * Application.context, which must be set before any call.
 */
package com.dratefen.shia.azan.offlinenonline.resource;

import com.dratefen.shia.azan.offlinenonline.util.Application;
import com.dratefen.shia.azan.offlinenonline.util.BasicConfig;

public class MusicConfig extends BasicConfig
{
	// keys
	static public String MUSIC_INDEX_KEY = "musicIndex";

	// methods
	static public int getMusicIndex()
	{
		// Reads 0 when no index has been stored yet.
		return getInt(Application.context, MUSIC_INDEX_KEY);
	}

	/**
	 * Stops at 0, so a decrement never stores a negative index; musicIndexUp applies no upper
	 * bound.
	 */
	static public void musicIndexDown()
	{
		int index = getMusicIndex();
		if (index != 0) {
			-- index;
			setMusicIndex(index);
		}
	}

	static public void musicIndexUp()
	{
		int index = getMusicIndex();
		++ index;
		setMusicIndex(index);
	}

	static public void setMusicIndex(int index)
	{
		setInt(Application.context, MUSIC_INDEX_KEY, index);
	}
}
