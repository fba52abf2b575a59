/*
 * Thin static wrappers over the given context's default SharedPreferences that read and write
 * boolean, string and int values by key. Each call fetches the preferences afresh. Writes use
 * apply, which updates memory at once and persists in the background, so a read right after a
 * write sees the new value.
 */
package com.dratefen.shia.azan.offlinenonline.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

// platform basic configuration
public class BasicConfig
{
	// public methods

	static public boolean getBoolean(Context context, String key)
	{
		// This two-argument form reads an absent key as true; the three-argument overload takes
		// the default from the caller.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
			key, true);
	}

	static public String getString(Context context, String key)
	{
		SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(context);
		// An absent key reads as an empty string.
		return prefs.getString(key, "");
	}

	static public void setBoolean(Context context, String key, boolean value)
	{
		SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		// apply does not report a failed disk write.
		editor.apply();
	}

	static public void setString(Context context, String key, String value)
	{
		SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.apply();
	}

	static public boolean getBoolean(Context context, String key,
		boolean dValue)
	{
		SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(key, dValue);
	}

	// protected methods

	static protected void setInt(Context context, String key, int value)
	{
		// Protected, so outside this package only subclasses such as MusicConfig reach the int
		// accessors.
		SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	static protected int getInt(Context context, String key)
	{
		SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(context);
		// An absent key reads as 0, which MusicConfig uses as its starting index.
		return prefs.getInt(key, 0);
	}
}
