/*
 * Unchecked exception raised when a message cannot be cloned or replied to.
 */
package norvato.ms.ds;

/**
 *	@see Message
 */
public class IllegalMessageException extends RuntimeException {
	public IllegalMessageException(String s) {
		super(s);
		
	}
}
