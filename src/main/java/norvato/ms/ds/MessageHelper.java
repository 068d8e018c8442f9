/*
 * Frames a Message on a byte stream and parses it back. write emits a marker byte, the five header
 * strings in modified UTF-8, the type, the payload length and the payload bytes, and read expects
 * exactly that order. Both sides must use these two methods, since a reordered field would shift
 * every later read. It also hands out random message ids.
 */
package norvato.ms.ds;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 *	Message 的封包處理
 *	<pre>
 *	Message 的封包方式
 *	1 byte     0x1b  package magic word
 *	UTF        identification
 *	UTF        respondent
 *	UTF        topic
 *	UTF        sender
 *	UTF        receiver
 *	int        type
 *	int        數據總長度
 *	bytes      數據部分
 *	</pre>
 */
public class MessageHelper {

	private static final int CHECKER = 0x1b;
	private static final Random random = new Random(System.currentTimeMillis());

	/**
	 *	產生新的 message id
	 */
	public static final String newIdentification() {
		return String.valueOf(random.nextLong());
	}

	/**
	 *	寫出 message 做含包裝處理
	 */
	public static final void write(OutputStream os, Message msg)
			throws IOException {
		// writeUTF fails on a null header field, and on a string whose encoded form exceeds 65535
		// bytes.
		os.write(CHECKER);
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeUTF(msg.identification);
		dos.writeUTF(msg.respondent);
		dos.writeUTF(msg.topic);
		dos.writeUTF(msg.sender);
		dos.writeUTF(msg.receiver);
		dos.writeInt(msg.type);

		byte[] buf = msg.data.toByteArray();
		dos.writeInt(buf.length);
		dos.write(buf);
		dos.flush();
	}

	/**
	 *	讀取 message 相對於 write()
	 */
	public static final Message read(InputStream is) throws IOException {
		Message msg = null;

		// A missing marker, including end of stream where read returns -1, yields null instead of
		// a message; callers treat null as the end of input.
		if (is.read() == CHECKER) {
			msg = new Message();

			DataInputStream dis = new DataInputStream(is);
			msg.identification = dis.readUTF();
			msg.respondent = dis.readUTF();
			msg.topic = dis.readUTF();
			msg.sender = dis.readUTF();
			msg.receiver = dis.readUTF();
			msg.type = dis.readInt();

			int s = dis.readInt();
			// A negative length is rejected before any buffer is sized from it.
			if (s < 0) {
				throw new IOException("invalid data length: " + s);
			}
			// The buffer is capped at 8192 bytes so a large declared length is not allocated up
			// front; for example, s = 20000 is read in chunks of at most 8192, such as 8192, 8192
			// and 3616.
			int chunk = Math.min(s, 8192);
			byte[] buf = new byte[chunk];
			msg.data = new ByteArrayOutputStream(chunk);
			int remaining = s;
			while (remaining > 0) {
				int n = dis.read(buf, 0, Math.min(buf.length, remaining));
				// The stream ended before the declared number of bytes arrived.
				if (n < 0) {
					throw new EOFException();
				}
				msg.data.write(buf, 0, n);
				remaining -= n;
			}
			msg.data.flush();
		}
		return msg;
	}
}
