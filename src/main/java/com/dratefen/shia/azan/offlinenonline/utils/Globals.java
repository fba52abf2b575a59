package com.dratefen.shia.azan.offlinenonline.utils;

import android.app.Dialog;
import android.content.Context;

import com.dratefen.shia.azan.offlinenonline.util.BasicConfig;

public class Globals extends BasicConfig
{
	// keys
	static public String RATED_KEY = "rated";

	// the last rate dialog, null until the first one is built
	static public Dialog rateDialog = null;

	// methods
	static public boolean isRated(Context context)
	{
		return getBoolean(context, RATED_KEY, false);
	}

	static public void setRated(Context context, boolean rated)
	{
		setBoolean(context, RATED_KEY, rated);
	}
}
