/*
 * Shared names and limits: the file name, node names and attribute names read from the bundled
 * music XML asset, preference keys, the default icon asset, the external storage root, and the
 * pixel limit used when icons are sampled.
 */
package com.dratefen.shia.azan.offlinenonline.resource;

public class Constants
{
	// application attribute
	final public static String ATTR_APP_NAME = "ApplicationName";
	final public static String ATTR_PUBLISHID = "publishId";
	// constants
	final public static Object INIT_FLAG = new Object();
	final public static String SELECTED_MUSIC = "SEL_MUSIC";
	// resource file
	final public static String MUSIC_RESOURCE = "musics.xml";
	final public static String NODE_MUSICS = "musics";
	final public static String NODE_MUSIC = "music";
	final public static String ATTR_MUSIC_NAME = "musicName";
	final public static String ATTR_MUSIC_ICON = "musicIcon";
	final public static String DEFAULT_ICON = "default_icon.png";
	// parse data
	final public static String ATTR_VALUE = "value";
	final public static String ATTR_KEY = "key";
	final public static String PATH_SD_CARD = "/sdcard/";
	/**
	 * Passed to computeSampleSize as its maxNumOfPixels argument, so it limits decoded icon size
	 * by pixel count.
	 */
	final public static int MAX_BITMAP_BYTE = 8000000;

}
