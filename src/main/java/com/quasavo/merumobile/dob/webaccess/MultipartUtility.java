/*
 * Builds one multipart/form-data POST on a single connection. The constructor sets the headers and
 * opens the output stream, so parts go out as soon as addFormField or addFilePart writes them,
 * each opened by the shared boundary line. finish must come last, once: it writes the closing
 * boundary, closes the stream and reads the reply text. All text passes through write as UTF-8.
 */
package com.quasavo.merumobile.dob.webaccess;

import com.quasavo.merumobile.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Posts multipart/form-data (form fields and files) with an Authorization header. Parts are
 * streamed as they are added; finish() closes the request and returns the reply body, also for
 * an error status.
 */
public class MultipartUtility {

	private static final String LINE_END = "\r\n";
	/**
	 * Made once per instance from the current time; the Content-Type header and every part line
	 * must use this same value, or the server cannot split the parts.
	 */
	private final String boundary = "----MeruBoundary" + System.currentTimeMillis();
	private final HttpURLConnection connection;
	private final OutputStream outputStream;

	public MultipartUtility(URL url, String authorization) throws IOException {
		// Only https URLs get the strict hostname verifier; any other protocol falls through to a
		// plain HttpURLConnection.
		if (url.getProtocol().toLowerCase().equals("https")) {
			HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
			https.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			connection = https;
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(120 * 1000);
		connection.setReadTimeout(115 * 1000);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setRequestProperty("Authorization", authorization);
		// Comes after every setRequestProperty call, because request headers can no longer be
		// changed once the output stream is open.
		outputStream = connection.getOutputStream();
	}

	public void addFormField(String name, String value) throws IOException {
		write("--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
				+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
				+ value + LINE_END);
	}

	public void addFilePart(String fieldName, File file) throws IOException {
		// Guessed from the file name alone: "photo.jpg" gives image/jpeg, and an unknown extension
		// gives null, which is then sent as application/octet-stream.
		String contentType = URLConnection.guessContentTypeFromName(file.getName());
		write("--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
				+ "Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + LINE_END
				+ "Content-Transfer-Encoding: binary" + LINE_END + LINE_END);
		InputStream inputStream = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int read;
		// Copies the file in chunks of up to 4096 bytes; read returns -1 at end of file, and only
		// the bytes actually read are written.
		while ((read = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, read);
		}
		inputStream.close();
		// Ends the file data with CRLF so that the next boundary starts on its own line.
		write(LINE_END);
	}

	public String finish() throws IOException {
		// The boundary followed by "--" marks the last part; without it the server sees the body
		// as unfinished.
		write("--" + boundary + "--" + LINE_END);
		outputStream.close();
		try {
			int status = connection.getResponseCode();
			// A status of 400 or more reads the error stream instead of the input stream, so the
			// caller gets the server's error body as text rather than an exception.
			return StringUtils.convertStreamToString(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
		} finally {
			// Runs even when reading the reply throws, so the connection is always released.
			connection.disconnect();
		}
	}

	private void write(String text) throws IOException {
		outputStream.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
