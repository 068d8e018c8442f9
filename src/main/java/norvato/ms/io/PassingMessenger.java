/*
 * Acts as the hub behind a socket server. OAM messages register or unregister the sending
 * Messenger for a topic in the registry, and every other message is forwarded to each Messenger
 * registered under its topic.
 */
package norvato.ms.io;

import norvato.ms.ds.Message;
import norvato.ms.ds.Messenger;
import norvato.ms.util.Registry;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 *	PassingMessageMiddleware
 */
public class PassingMessenger implements Messenger {
	public static final int REGISTRY = 0; // oam type
	public static final int REGISTRY_REGISTER = 0;
	public static final int REGISTRY_UNREGISTER = 1;
	
	private Registry registry;
	
	public PassingMessenger(Registry reg) {
		registry = reg;
	}
	

	/**
	 * The payload layout matches SocketConnectClient.register: one command byte, one function
	 * byte, then the topic as UTF. Other command or function codes are ignored.
	 */
	private void oam(Messenger mg , Message msg) throws IOException {
		DataInputStream dis = msg.getDataInputStream();
		// read returns -1 on an empty payload, which matches no code.
		int ct = dis.read(); // command type
		if(ct == REGISTRY) {
			int fn = dis.read(); // function
			if(fn == REGISTRY_REGISTER) {
				String tp = dis.readUTF();
				registry.register(tp, mg);
			} else if(fn == REGISTRY_UNREGISTER) {
				String tp = dis.readUTF();
				registry.unregister(tp, mg);
			}
		}
	}
	
	public void write(Messenger mg , Message msg) throws IOException {
		if(msg.type == Message.OAM) {
			oam(mg,msg);
		} else {
			String tp = msg.topic;
			List lst = registry.list(tp);
			if( lst != null ) {
				Iterator it = lst.iterator();
				while( it.hasNext() ) {
					Messenger tmg = (Messenger)it.next();
					try {
						// The sending Messenger is not excluded, so it gets its own message back
						// if it is subscribed to the topic.
						tmg.write(this, msg);
					} catch(Exception ex) {
						// A subscriber whose write throws is removed from the list through the
						// iterator, and iteration continues with the rest.
						it.remove();
						System.out.println(tmg.getIdentification() + " is disconnect.");
					}
					
				}
			}
		}
	}
	
	public String getIdentification() {
		return "PassingMessageMiddleware";
	}
	
}
