/*
 * Writes and reads a shorter node record of signature, description, size, location and the
 * signature of its Individual user object, with no frame flag or images, so it differs from
 * Node.store. `read` restores the link by looking that signature up in an IndividualList.
 */
package com.quaneren.rp.de;

import com.quaneren.rp.ds.Individual;
import com.quaneren.rp.ds.IndividualList;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NodeHelper 
{
	public static final void write(DataOutputStream dos, Node n) throws IOException {
		dos.writeUTF(n.getSignature());
		dos.writeUTF(n.description);
		
		dos.writeInt(n.size.width);
		dos.writeInt(n.size.height);
		dos.writeInt(n.location.x);
		dos.writeInt(n.location.y);
		
		// userObject must be an Individual, or this cast throws.
		dos.writeUTF(((Individual)n.userObject).getSignature());
	}	
			
	public static final Node read(DataInputStream dis, IndividualList il) throws IOException {
		// When no bytes are available, this is treated as the end of the records and null is
		// returned.
		if (dis.available() > 0) {
			String si = dis.readUTF();
			Node n = new Node(si);
			n.description = dis.readUTF();
			
			n.size.width = dis.readInt();
			n.size.height = dis.readInt();
			n.setSize(n.size);
			n.location.x = dis.readInt();
			n.location.y = dis.readInt();
			
			n.userObject = il.get(dis.readUTF());
			return n;
		}
		else {
			return null;
		}
	}
}
