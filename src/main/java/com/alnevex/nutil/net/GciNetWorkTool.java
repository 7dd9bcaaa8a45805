/*
 * Static helpers for binary framing: read exactly a given number of bytes from a stream, pack and
 * unpack big-endian integers in byte arrays, and convert between bytes and hex text.
 */
package com.alnevex.nutil.net;

import java.io.IOException;
import java.io.InputStream;

public class GciNetWorkTool {

	/**
	 * Loops because one read may return fewer bytes than asked; a stream that ends early throws,
	 * so a normal return always equals len.
	 */
	public static int fill(InputStream in, byte[] b, int off, int len)
			throws IOException {
		int result = 0;
		while (result < len) {
			int r = in.read(b, off + result, len - result);
			if (r < 0)
				throw new IOException("End of stream");
			result += r;
		}
		return result;
	}

	/**
	 * Big-endian over indexes i up to n, n excluded: bytes 0x01,0x02 give 258; with more than 8
	 * bytes the earliest shift out.
	 */
	public static long readLong(byte[] b, int i, int n) {
		long r = 0L;
		for (; i < n; i++)
			r = (r << 8) | (b[i] & 0xFF);
		return r;
	}

	public static int readInt(byte[] b, int i, int n) {
		int r = 0;
		for (; i < n; i++)
			r = (r << 8) | (b[i] & 0xFF);
		return r;
	}

	/**
	 * Fills indexes i to n-1 from the end, low byte last: v=258, i=0, n=2 gives b[0]=1, b[1]=2.
	 */
	public static void writeLong(byte[] b, long v, int i, int n) {
		n--;
		for (; n >= i; n--) {
			b[n] = (byte) (v % 256);
			v = v >> 8;
		}
	}

	public static String toHexString(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			String one = Integer.toHexString(b[i] & 0xFF);
			if (one.length() < 2)
				one = "0" + one;
			buffer.append(one);
		}
		return buffer.toString();
	}

	/**
	 * Two characters per byte in either case: "1aFF" becomes 0x1A, 0xFF.
	 */
	public static byte[] hex2Bytes1(String hex) {
		byte[] buffer = new byte[hex.length() / 2];
		char[] hexChars = hex.toCharArray();
		int[] tmp = new int[2];
		int k = 0;
		for (int i = 0; i < hexChars.length; i += 2, k++) {
			for (int j = 0; j < 2; j++) {
				if (hexChars[i + j] >= '0' && hexChars[i + j] <= '9')
					tmp[j] = (hexChars[i + j] - '0');
				else if (hexChars[i + j] >= 'A' && hexChars[i + j] <= 'F')
					tmp[j] = (hexChars[i + j] - 'A' + 10);
				else if (hexChars[i + j] >= 'a' && hexChars[i + j] <= 'f')
					tmp[j] = (hexChars[i + j] - 'a' + 10);
			}
			tmp[0] = (tmp[0] & 0xf) << 4;
			tmp[1] &= 0xf;
			buffer[k] = (byte) (tmp[0] | tmp[1]);
		}
		return buffer;
	}
	/**
	 * Big-endian, most significant byte first: 258 becomes 0, 0, 1, 2.
	 */
	public static byte[] int2Bytes(int data) {
		byte[] bytes = new byte[4];
		for (int i = 0;i<bytes.length;i++){
			bytes[i] = (byte) (0xff & (data >> ((bytes.length - (i + 1)) * 8)));
		}
		return bytes;
	}
}
