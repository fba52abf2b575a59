/*
 * Holds one track entry from the music XML: the file name from the node's text, the display name
 * and the icon asset name, each replaceable after construction.
 */
package com.dratefen.shia.azan.offlinenonline.resource;

public class MusicInfo
{
	private String __musicFile = null;
	private String __musicIcon = null;
	private String __musicName = null;

	/**
	 * Arguments are in the order file, name, icon, which differs from the order the fields are
	 * declared.
	 */
	public MusicInfo(String musicFile, String musicName, String musicIcon)
	{
		__musicFile = musicFile;
		__musicName = musicName;
		__musicIcon = musicIcon;
	}

	public String getMusicFile()
	{
		return __musicFile;
	}

	public String getMusicIcon()
	{
		return __musicIcon;
	}

	public String getMusicName()
	{
		return __musicName;
	}

	public void setMusicFile(String musicFile)
	{
		__musicFile = musicFile;
	}

	public void setMusicIcon(String musicIcon)
	{
		__musicIcon = musicIcon;
	}

	public void setMusicName(String musicName)
	{
		__musicName = musicName;
	}

}
