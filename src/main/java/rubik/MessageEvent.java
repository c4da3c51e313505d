package rubik;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MessageEvent
 * 
 * A message for the user, such as the moves remaining while solving; fire hands it to every
 * registered MessageEventListener.
 */
class MessageEvent {
	
	/**
	 * Listeners are added on the Swing thread and the events fired from the frame loop, so the
	 * list is safe to walk while it changes.
	 */
	private static final List<MessageEventListener> listeners
		= new CopyOnWriteArrayList<MessageEventListener>();
	
	final String msg;
	
	MessageEvent(String msg) {
		this.msg = msg;
	}
	
	static void addMessageEventListener(MessageEventListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Listeners run in registration order on the firing thread; one added during fire misses this
	 * event.
	 */
	void fire() {
		for (MessageEventListener listener : listeners)
			listener.eventOccurred(this);
	}
}
