package rubik;

import java.util.EventListener;

/**
 * MessageEventListener
 * 
 * This interface defines a generic listener for instances of MessageEvent.
 */
interface MessageEventListener extends EventListener {

	/**
	 * Called for each MessageEvent; GUI shows the event's msg in the message area.
	 */
	void eventOccurred(MessageEvent event);
	
}
