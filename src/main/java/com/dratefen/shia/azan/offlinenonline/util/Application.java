/*
 * Process-wide static state and helpers: the Android context and resources, the main activity
 * reference, a cached application name and publish id, asset loading, screen metrics, full-screen
 * setup and storage paths. The context field must be assigned before any asset or preference
 * access, because LoadAssetFile and the config classes read it. The name and publish id are read
 * lazily from root attributes of the bundled music XML and then cached, unless MusicResource has
 * already set the name while parsing the same file. computeSampleSize turns bitmap bounds into a
 * BitmapFactory sample size.
 */
package com.dratefen.shia.azan.offlinenonline.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.dratefen.shia.azan.offlinenonline.main.MusicPlayerActivity;
import com.dratefen.shia.azan.offlinenonline.resource.Constants;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Application
{
	static public Context context;
	static public Resources res;
	static public MusicPlayerActivity mainActivity;

	/**
	 * Stays true until setShowThumbnail changes it.
	 */
	static private boolean __showThumbnail = true;
	static private String __applicationName = null;
	static private String __publishId = null;

	static public int pageIndex = -1;

	// load asset file.
	static public InputStream LoadAssetFile(String fileName)
	{
		try {
			// Any failure, such as a missing asset, returns null instead of throwing; the XML
			// parsing here and in MusicResource then fails inside its own try block.
			return context.getAssets().open(fileName);
		} catch (Exception e) {
			return null;
		}
	}

	// sd card exists
	static public boolean SDCardExists()
	{
		String state = Environment.getExternalStorageState();
		// True only for storage mounted read-write; a read-only mount reports a different state.
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	// compute sample size
	static private int computeInitialSampleSize(BitmapFactory.Options options,
		int minSideLength, int maxNumOfPixels)
	{
		double w = options.outWidth;
		double h = options.outHeight;
		// Smallest sample that keeps the decoded pixel count within maxNumOfPixels; each side
		// shrinks by the sample, so pixels shrink by its square, hence the square root. A value of
		// -1 disables this limit.
		int lowerBound = (maxNumOfPixels == -1) ? 1
			: (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// Largest sample that keeps both sides at least minSideLength; a value of -1 disables this
		// limit and uses 128 as a ceiling.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
			Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		// Example: 1000x1000 with minSideLength 500 and maxNumOfPixels 100000 gives an upper bound
		// of 2 and a lower bound of ceil(sqrt(10)) = 4, so 4 is returned and the pixel limit wins.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// When minSideLength is given and the bounds overlap, the upper bound is returned, which
		// is the most shrinking that minSideLength allows.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Compute the sample size for bitmap reading.
	 * 
	 * @param options
	 *            {The options of bitmap factory.}
	 * @param minSideLength
	 *            {The minimum size length}
	 * @param maxNumOfPixels
	 *            {The size cost of the sampled bitmap.}
	 * @return {The sample size which can reduce the size cost of bitmap.}
	 */
	static public int computeSampleSize(BitmapFactory.Options options,
		int minSideLength, int maxNumOfPixels)
	{
		int initialSize =
			computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		// Small results round up to a power of two: 3 becomes 4, 5 through 8 become 8, and 0 or 1
		// becomes 1.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Larger results round up to a multiple of 8: 9 becomes 16 and 17 becomes 24.
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	// application name.
	static public String getName()
	{
		// Returns the cached value, which MusicResource may already have set through setName;
		// otherwise the asset is parsed once.
		if (__applicationName != null)
			return __applicationName;
		try {
			DocumentBuilderFactory factory =
				DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder;
			docBuilder = factory.newDocumentBuilder();
			Document doc =
				docBuilder.parse(LoadAssetFile(Constants.MUSIC_RESOURCE));
			Element docEle = doc.getDocumentElement();

			Attr appAttr = docEle.getAttributeNode(Constants.ATTR_APP_NAME);

			// getAttributeNode returns null for an absent attribute, so a missing one lands in the
			// catch below.
			__applicationName = appAttr.getValue();
		} catch (Exception e) {
			// The fallback is cached as non-null, so a failed read is never retried.
			__applicationName = "";
		}
		return __applicationName;
	}

	// publish id
	static public String getPublishId()
	{
		// Same lazy read and caching as getName, but for the publish id attribute; setPublisId can
		// preset the value.
		if (__publishId != null)
			return __publishId;
		try {
			DocumentBuilderFactory factory =
				DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder;
			docBuilder = factory.newDocumentBuilder();
			Document doc;
			doc = docBuilder.parse(LoadAssetFile(Constants.MUSIC_RESOURCE));
			Element docEle = doc.getDocumentElement();

			Attr appAttr = docEle.getAttributeNode(Constants.ATTR_PUBLISHID);

			__publishId = appAttr.getValue();
		} catch (Exception e) {
			__publishId = "";
		}
		return __publishId;
	}

	// set full screen
	static public void setFullScreen(Activity activity)
	{
		// requestWindowFeature must be called before the activity's content view is set, or the
		// platform throws.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// get asset file descriptor.
	static public AssetFileDescriptor loadAssetFileDesc(String fileName)
	{
		try {
			// openFd works only for assets stored uncompressed in the package; otherwise it
			// throws, the stack trace is printed and null is returned.
			return context.getAssets().openFd(fileName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// "./Application name" in SDCard
	static public String magazineRoot()
	{
		// Rebuilt on every call from getName, so the first call may trigger the asset parse.
		return Constants.PATH_SD_CARD + Application.getName() + "/";
	}

	// "./Application name/pages" in SDCard
	static public String magazineImageRoot()
	{
		return magazineRoot() + "pages/";
	}

	// "./Application name/thumbnails" in SDCard
	static public String magazineThumbRoot()
	{
		return magazineRoot() + "thumbnails/";
	}

	// screen height in pixels.
	static public int getScreenHeight(Activity activity)
	{
		DisplayMetrics metric = new DisplayMetrics();
		// getMetrics fills the metric object in place from the default display.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;
	}

	// screen width in pixels.
	static public int getScreenWidth(Activity activity)
	{
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	// show thumbnail
	static public boolean getShowThumbnail()
	{
		return __showThumbnail;
	}

	// set application name.
	static public void setName(String applicationName)
	{
		__applicationName = applicationName;
	}

	// set publish id
	static public void setPublisId(String publishId)
	{
		__publishId = publishId;
	}

	// set thumbnail showing settings.
	static public void setShowThumbnail(boolean showThumb)
	{
		__showThumbnail = showThumb;
	}
}
