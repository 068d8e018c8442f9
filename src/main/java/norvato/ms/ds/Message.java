/*
 * Holds one routed message: header strings naming its id, the message it answers, its topic,
 * sender and receiver, a type code, and a byte payload. The payload is built through a
 * DataOutputStream and read back through a fresh DataInputStream. Queues, posters and socket
 * adapters pass these objects along, and MessageHelper turns them into a byte stream and back.
 */
package norvato.ms.ds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *	Message 資料結構
 *	<p>
 *	使用場景：
 *	<br>ConnectClient , SocketConnectClient , 
 *		SocketConnectServer -> ConnectAdapter
 *	<br>PassingMessenger : registry
 *	<br>Poster 
 *	<p>
 *	存活週期(Life Cycle):
 *	<br>message sender -> MessageQueue -> Poster
 */
public class Message implements Cloneable {
	public static final int DELIVERY = 1;
	public static final int BROADCAST = 2;
	public static final int OAM = 3;
	public static final String NOBODY = "*";

	public String identification;
	public String respondent;
	/**
	 * broadcast : topic destination <br>
	 * delivery : topic source
	 */
	public String topic;
	public String sender;
	/**
	 * broadcast : message filer <br>
	 * delivery : message destination
	 */
	public String receiver;
	public int type;
	protected ByteArrayOutputStream data;

	/**
	 * Leaves every field null; clone and MessageHelper.read fill all fields themselves.
	 */
	protected Message() {
	}

	public Message(String tp, String sid, String rid, int ty) {
		// Each new message gets a random id, and respondent starts as NOBODY, so it answers
		// nothing until reply sets it.
		identification = MessageHelper.newIdentification();
		respondent = NOBODY;
		topic = tp;
		sender = sid;
		receiver = rid;
		type = ty;
		data = new ByteArrayOutputStream();
	}

	public DataOutputStream getDataOutputStream() throws IOException {
		// Each call wraps the same buffer, so writes through any returned stream append to one
		// payload.
		DataOutputStream dos = new DataOutputStream(data);
		return dos;
	}

	public DataInputStream getDataInputStream() throws IOException {
		// Reads a snapshot of the payload taken now; bytes written after this call are not seen by
		// the returned stream.
		ByteArrayInputStream bais = new ByteArrayInputStream(data
				.toByteArray());
		DataInputStream dis = new DataInputStream(bais);
		return dis;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(identification);
		sb.append(",");
		sb.append(respondent);
		sb.append(",");
		sb.append(topic);
		sb.append(",");
		sb.append(sender);
		sb.append(",");
		sb.append(receiver);
		sb.append(",");
		sb.append(type);
		// The payload is never printed; only the header fields appear.
		sb.append(",...");

		return sb.toString();
	}

	public synchronized Object clone() {
		Message msg = new Message();
		try {
			msg.identification = identification;
			msg.respondent = respondent;
			msg.topic = topic;
			msg.sender = sender;
			msg.receiver = receiver;
			msg.type = type;

			// The payload is copied into a new buffer so writes to the clone do not reach the
			// original, while the header strings are shared.
			byte[] buf = data.toByteArray();
			msg.data = new ByteArrayOutputStream(buf.length);
			msg.data.write(buf);
			msg.data.flush();
		} catch (IOException ioe) {
			throw new IllegalMessageException("clone failed : " + ioe.getMessage());
		}

		return msg;
	}
}
