/*
 * Turns text into lowercase hex of its bytes in the platform default charset, and back again.
 * `encode` appends a line separator and `decode` strips one trailing separator, so text
 * round-trips on the same platform.
 */
package com.quaneren.rp.ds;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class Cryptography {
	private static String fill(byte b) {
		// Masking undoes sign extension, so byte -1 gives "ff" and byte 10 gives "a", which is
		// padded to "0a".
		String str = Integer.toHexString(b & 0xff);
		if (str.length() < 2)
			str = "0" + str;
		return str;
	}

	public static String encode(String str) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(baos);

			// println adds a line separator, which decode drops again.
			pw.println(str);
			pw.flush();
			baos.flush();

			StringBuffer sb = new StringBuffer();
			byte[] buf = baos.toByteArray();
			// Two hex digits per byte; with a \n separator and an ASCII-compatible charset, "A"
			// encodes to "410a".
			for (int i = 0; i < buf.length; i++)
				sb.append(fill(buf[i]));

			return sb.toString();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return null;
	}

	public static String decode(String str) {
		try {
			int s = str.length();
			byte[] buf = new byte[s / 2];
			// Expects an even count of hex digits; an odd length makes substring throw, and
			// non-hex text throws NumberFormatException, and neither is caught.
			for (int i = 0; i < s; i += 2)
				buf[i / 2] = (byte) Integer.parseInt(str.substring(i, i + 2), 16);

			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			BufferedReader br = new BufferedReader(new InputStreamReader(bais));
			StringBuffer sb = new StringBuffer();
			for (int c = br.read(); c != -1; c = br.read())
				sb.append((char) c);
			// Only one trailing separator is removed, so earlier line breaks stay; "410a" decodes
			// to "A" where the separator is \n.
			String separator = System.getProperty("line.separator");
			if (sb.toString().endsWith(separator))
				sb.setLength(sb.length() - separator.length());
			return sb.toString();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return null;
	}

	public static void main(String[] args) {
		// Prints the hex form, then the decoded text, both lines of it.
		String str = encode("user.one@mail.example;.\nuser.two@mail.example");
		System.out.println(str);
		str = decode(str);
		System.out.println(str);
	}
}
