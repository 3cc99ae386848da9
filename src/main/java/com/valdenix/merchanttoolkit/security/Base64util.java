/*
 * Converts between bytes and Base64 text with the standard alphabet and '=' padding, using
 * arithmetic on ASCII codes. The String overloads use the platform default charset, and
 * decode(byte[]) overwrites the array passed to it.
 */
package com.valdenix.merchanttoolkit.security;

public class Base64util {

	private Base64util() {
	}

	public static final String encode(byte[] data) {
		if (data == null)
			return null;

		int len = data.length + 2;
		byte[] buf = new byte[len];
		int count3;
		System.arraycopy(data, 0, buf, 0, data.length);
		// Gives four characters for every three input bytes, rounded up through the two zero pad
		// bytes: 2 bytes give 4/3*4 = 4.
		int len2 = len / 3 * 4;
		byte[] dst = new byte[len2];
		int i3 = 0;
		// split every 3 input bytes into four 6-bit values
		for (int i4 = 0; i3 < data.length; i4 += 4) {
			dst[i4] = (byte) (0x3F & buf[i3] >>> 2);
			dst[i4 + 1] = (byte) (0xF & buf[i3 + 1] >>> 4 | 0x3F & (buf[i3] << 4));
			dst[i4 + 2] = (byte) (0x3F & (buf[i3 + 1] << 2) | 0x3 & buf[i3 + 2] >>> 6);
			dst[i4 + 3] = (byte) (0x3F & buf[i3 + 2]);
			i3 += 3;
		}

		// map 6-bit values to the Base64 alphabet
		for (count3 = 0; count3 < len2; ++count3) {
			int b4 = dst[count3];
			if (b4 < 26)
				dst[count3] = (byte) (65 + b4);
			else if (b4 < 52)
				dst[count3] = (byte) (71 + b4);
			else if (b4 < 62)
				dst[count3] = (byte) (b4 - 4);
			else if (b4 < 63)
				dst[count3] = 43;
			else {
				dst[count3] = 47;
			}
		}
		// Positions past data.length*4/3 become '='. For "Ma" the bound is 2, so only index 3 is
		// replaced, giving "TWE=".
		int i5 = len2 - 1;
		while (i5 > data.length * 4 / 3) {
			dst[i5] = 61;
			--i5;
		}

		return new String(dst);
	}

	public static final String encode(String dat) {
		return encode(dat.getBytes());
	}

	public static final byte[] decode(String str) {
		if (str == null)
			return null;
		return decode(str.getBytes());
	}

	public static final byte[] decode(byte[] data) {
		int mod = 0;

		int len = data.length;
		for (len = data.length; len > 0 && data[len - 1] == 61; --len)
			;
		// Each group of four characters yields three bytes, so the output length is the unpadded
		// count minus one per group: "TWE=" gives 3 - 1 = 2.
		int n = Math.max(0, len - data.length / 4);

		byte[] dst = new byte[n];

		// map the Base64 alphabet back to 6-bit values, in place
		for (int i = 0; i < data.length; ++i) {
			int b = data[i];
			if (b == 61)
				data[i] = 0;
			else if (b == 47)
				data[i] = 63;
			else if (b == 43)
				data[i] = 62;
			else if ((b >= 48) && (b <= 57))
				data[i] = (byte) (b + 4);
			else if ((b >= 97) && (b <= 122))
				data[i] = (byte) (b - 97 + 26);
			else if ((b >= 65) && (b <= 90))
				data[i] = (byte) (b - 65);
		}

		int i;
		for (i = 0; i < n - 2; i += 3) {
			// mod counts the finished groups, so the input index i + mod advances four for every
			// three output bytes.
			int i4 = i + mod;
			dst[i] = (byte) (255 & data[i4] << 2 | 0x3 & data[(i4 + 1)] >>> 4);
			dst[(i + 1)] = (byte) (255 & data[(i4 + 1)] << 4 | 0xF & data[(i4 + 2)] >>> 2);
			dst[(i + 2)] = (byte) (255 & (data[(i4 + 2)] << 6) | 0x3F & data[(i4 + 3)]);
			mod += 1;
		}

		// The last one or two bytes of a padded group come from the leftover characters.
		if (i < n) {
			int i4 = i + mod;
			dst[i] = (byte) (255 & data[i4] << 2 | 0x3 & data[(i4 + 1)] >>> 4);
		}

		if (++i < n) {
			int i4 = i + mod;
			dst[i] = (byte) (255 & data[i4] << 4 | 0xF & data[(i4 + 1)] >>> 2);
		}

		return dst;
	}
}
