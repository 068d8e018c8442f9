/*
 * Receives notice of a messenger joining or leaving a topic.
 */
package norvato.ms.util;

import norvato.ms.ds.Messenger;

public interface RegistryListener
{
	public void onRegistering( String tp, Messenger mg );

	public void onUnregistered( String tp, Messenger mg );
}
