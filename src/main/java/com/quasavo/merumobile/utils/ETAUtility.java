/*
 * Asks the Google Distance Matrix XML endpoint for the travel time between two points and returns
 * it in seconds. getTimeFormGoogle builds the URL with formGoogleEstematedTimeUrl, opens it with
 * downloadGoogleUrlInputStream, and passes the stream to TrackMyCabETAParser through a SAX parser.
 */
package com.quasavo.merumobile.utils;

import com.google.android.gms.maps.model.LatLng;
import com.quasavo.merumobile.dataobject.AddressDO;
import com.quasavo.merumobile.parser.TrackMyCabETAParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ETAUtility {

	static {
		System.loadLibrary("native-lib");
	}

	public int getTimeFormGoogle(LatLng source, LatLng dest) {
		// Stays -1 when the download fails, when parsing fails, or when the parser yields no
		// entries.
		int seconds = -1;
		try {
			String url = formGoogleEstematedTimeUrl(source, dest);
			InputStream inputStream = downloadGoogleUrlInputStream(url);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// TrackMyCabETAParser matches tags by local name, which only a namespace-aware parser fills.
			factory.setNamespaceAware(true);

			SAXParser parser = factory.newSAXParser();
			// downloadGoogleUrlInputStream returns null on any error, in which case parsing is
			// skipped.
			if (inputStream != null) {
				TrackMyCabETAParser trackMyCabParser = new TrackMyCabETAParser();
				parser.parse(inputStream, trackMyCabParser);
				Vector<AddressDO> addressVector = (Vector<AddressDO>) trackMyCabParser.getData();
				if (addressVector != null && addressVector.size() > 0) {
					// Only the first parsed entry is used.
					seconds = addressVector.get(0).getDurationInSeconds();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		return seconds;
	}

	/**
	 * Supplies the API key and is implemented in the native library loaded above.
	 */
	public native String stringk();
	
	private String formGoogleEstematedTimeUrl(LatLng source, LatLng dest) {
		
		String key = stringk();
		// Coordinates go in as plain "lat,lng" text, for example origins=28.6,77.2, without URL
		// encoding.
		String sourceStrings = source.latitude + "," + source.longitude;
		String destStrings = dest.latitude + "," + dest.longitude;
		String apikey="&key="+key;

		return "https://maps.googleapis.com/maps/api/distancematrix/xml?origins=" + sourceStrings + "&destinations=" + destStrings+apikey;
	}

	public InputStream downloadGoogleUrlInputStream(String urlString) {
		InputStream inputStream;
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			inputStream = urlConnection.getInputStream();
		} catch (Exception e) {
			LogUtils.debug("Exception while downloading url", e.toString());
			// Callers receive null instead of an exception.
			return null;
		}

		return inputStream;
	}

	
}
