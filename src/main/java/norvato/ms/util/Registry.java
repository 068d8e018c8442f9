/*
 * Maps topic names to registered messengers and reports changes to the attached listeners.
 */
package norvato.ms.util;

import norvato.ms.ds.Messenger;

import java.util.List;

public interface Registry
{
	public void register( String tp, Messenger mg );

	public void unregister( String tp, Messenger mg );

	public void unregister( Messenger mg );
	
	public List list( String tp );

	public List topics();

	public void addListener( RegistryListener rl );

	public void removeListener( RegistryListener rl );

}
