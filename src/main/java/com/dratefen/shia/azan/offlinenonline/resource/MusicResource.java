/*
 * Builds one in-memory list of track entries by parsing the bundled music XML asset on the first
 * Instance call, then answers index-based lookups for file, name and icon. While parsing, it also
 * passes the root's application-name attribute to Application. Any parse failure is swallowed,
 * which leaves the list with whatever entries were added before it, possibly none. Icons are
 * decoded in two passes: first for bounds, then with a sample size derived from those bounds.
 */
package com.dratefen.shia.azan.offlinenonline.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.Log;

import com.dratefen.shia.azan.offlinenonline.util.Application;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MusicResource
{
	// 'xml' simple parsing
	private String getAttrValue(Node node, String attrName)
	{
		// getNamedItem returns null for an absent attribute, so this throws; inside loadMusics
		// that abandons the rest of the parse.
		Node valueNode = node.getAttributes().getNamedItem(attrName);
		return valueNode.getNodeValue();
	}

	private String getNodeValue(Node node)
	{
		// Whitespace-only text children are skipped, so indentation before the file name is
		// ignored; an empty string is returned if no child has non-blank text.
		for (Node k = node.getFirstChild(); k != null; k = k.getNextSibling()) {
			String value = k.getNodeValue();
			if (!value.trim().equals(""))
				return value;
		}
		return "";
	}

	// "Singleton" compatible
	static private MusicResource __resource = null;

	// musics informations
	private ArrayList<MusicInfo> __musics = null;

	private MusicResource()
	{
		__musics = new ArrayList<MusicInfo>();
		// Runs inside the constructor, so the list is complete, or partial after a failure, before
		// Instance returns.
		loadMusics();
	}

	static public MusicResource Instance()
	{
		if (__resource == null)
			__resource = new MusicResource();
		return __resource;
	}

	// load musics info
	private void loadMusics()
	{
		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();
			DocumentBuilder docBuilder;
			docBuilder = factory.newDocumentBuilder();
			Document doc = docBuilder.parse(Application
				.LoadAssetFile(Constants.MUSIC_RESOURCE));
			Element docEle = doc.getDocumentElement();

			// applicaiton
			Attr appAttr = docEle.getAttributeNode(Constants.ATTR_APP_NAME);
			// Fills Application's cached name, so Application.getName does not parse the asset
			// again; a missing attribute throws here before any track is read.
			Application.setName(appAttr.getValue());

			// musics
			NodeList n = docEle.getChildNodes();
			if (n != null) {
				for (int i = 0; i < n.getLength(); ++ i) {
					Node j = n.item(i);
					// Only direct children of the root named music, compared without case, become
					// entries; text nodes are skipped, and document order defines the indices.
					if (j.getNodeName().equalsIgnoreCase(Constants.NODE_MUSIC)) {
						String musicFile = getNodeValue(j);
						String musicName = getAttrValue(j, Constants.ATTR_MUSIC_NAME);
						String musicIcon = getAttrValue(j, Constants.ATTR_MUSIC_ICON);
						__musics.add(new MusicInfo(musicFile, musicName,
							musicIcon));
					}
				}
			}

		} catch (Exception e) {
		}
	}

	// music file
	public String getMusicFile(int index)
	{
		// Any out-of-range index, including a negative one, gives an empty string instead of an
		// exception.
		if (index >= 0 && index < __musics.size())
			return __musics.get(index).getMusicFile();
		return "";
	}

	// music icon file
	public Bitmap getMusicIcon(int index)
	{
		if (index >= 0 && index < __musics.size()) {
			String iconFile = __musics.get(index).getMusicIcon();
			// An empty icon attribute falls back to the default icon asset.
			if ("".equals(iconFile))
				iconFile = Constants.DEFAULT_ICON;
			InputStream file = Application.LoadAssetFile(iconFile);
			Options options = new Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, which
			// gives the sample computation its sizes.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(file, null, options);
			// Example: a 4000x3000 icon has 12,000,000 pixels; sqrt(12e6 / 8e6) is about 1.22,
			// which rounds up to 2, so the icon is decoded at half width and half height.
			int sampleSize = Application.computeSampleSize(options, -1,
				Constants.MAX_BITMAP_BYTE);
			Log.i(null, String.format(
				"load bitmap, sample size:%d", sampleSize));
			options.inSampleSize = Math.max(1, sampleSize);
			options.inJustDecodeBounds = false;
			// the bounds pass consumed the stream: the pixels are read from a fresh one
			file = Application.LoadAssetFile(iconFile);
			return BitmapFactory.decodeStream(file, null, options);
		}
		return null;
	}

	// music name
	public String getMusicName(int index)
	{
		if (index >= 0 && index < __musics.size())
			return __musics.get(index).getMusicName();
		return "";
	}

	/**
	 * Names come out in index order, so position i matches getMusicFile(i).
	 */
	public ArrayList<String> getMusicNames()
	{
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < __musics.size(); ++ i)
			names.add(__musics.get(i).getMusicName());
		return names;
	}

	public int indexOf(String name)
	{
		for (int i = 0; i < __musics.size(); ++ i) {
			// Matching ignores case and surrounding whitespace, the first match wins, and -1 means
			// no match.
			if (__musics.get(i).getMusicName().trim()
				.equalsIgnoreCase(name.trim())) {
				return i;
			}
		}
		return -1;
	}

	public boolean isTheLastMusic(int index)
	{
		// True for the final index and any index after it; with an empty list it is true even for
		// 0 and -1.
		return index >= __musics.size() - 1;
	}

	public int musicCount()
	{
		return __musics.size();
	}

}
