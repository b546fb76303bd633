package com.fennero.core.eventbus;

import com.fennero.core.Interfaces.IEventListener;
import com.fennero.core.cordova.ContentCallbackData;
import org.androidannotations.api.BackgroundExecutor;
import com.fennero.core.utils.CallbackData;
import com.fennero.core.utils.ITLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Emitter of event bus by supporting event and callback mechanism.
 * 
 *
 */
public class EventEmitter {

	private static final String TAG = EventEmitter.class.getSimpleName();
	private static final String mEventQueue = "event-queue";
	protected HashMap<String, EventObject> Events;
	protected EventEmitter Emitter;
	protected static int DefaultMaxListeners = 10;
	protected int MaxListeners;
	protected HashMap<String, List<CallbackData>> mDefers;
	protected boolean mVerboseMode;

	// Public Events constants
	public static final String EVENT_NEW_DEFER = "newDefer";
	public static final String EVENT_NEW_LISTENER = "newListener";
	public static final String EVENT_REMOVE_LISTENER = "removeListener";
	public static final String EVENT_ERROR = "error";

	/**
	 * Creates an emitter with the default maximum number of
	 * listeners.  Once the number of listeners assigned to an
	 * event type exceeds that number, a warning is logged.
	 * 
	 */
	public EventEmitter() {
		this(DefaultMaxListeners);
	}

	/**
	 * Creates an emitter with the given maximum number of listeners.
	 * 
	 * @param n the maximum number of listeners
	 */
	public EventEmitter(int n) {
		this.MaxListeners = n;
		this.Events = new HashMap<String, EventObject>();
		this.mDefers = new HashMap<String, List<CallbackData>>();
		this.Emitter = this;
	}

	/**
	 * Set the maximum number of listeners allowed when adding
	 * listeners.  A warning will be logged if the number of
	 * listeners for the event type exceeds the set maximum.
	 * 
	 * @param n maximum number of listeners
	 * @throws Exception if the number is not positive
	 */
	public void setMaxListeners(int n) throws Exception {
		// Only this setter rejects zero or negative values; the constructor stores whatever it is
		// given.
		if (n <= 0)
			throw new Exception("maxListeners must be a positive number");
		this.MaxListeners = n;
	}

	/**
	 * Execute each bound listener in order with the supplied 
	 * object.  It will return true if the event type 
	 * contained listeners, although it will return a false
	 * value if no listeners are bound to the specific event.
	 * 
	 * When the type of the event is "error" and no listener
	 * was bound for it, the error is logged.
	 * 
	 * @param type the type of the event
	 * @param contentData content data for the listeners
	 * @return true if the event was emitted
	 */
	
	public synchronized boolean emit(String type, CallbackData contentData) {

		// Any unhandled error is logged
		if (type.equals("error") && !this.Events.containsKey("error")) {
			if (contentData.error != null) {
				ITLog.e(TAG, contentData.error.getMessage(), contentData.error);
			} else {
				ITLog.e(TAG, "Uncaught, unspecified error event.", new Throwable());
			}
		}

		// No listeners were found
		if (!this.Events.containsKey(type)) {
			return false;
		}

		EventObject handler = this.Events.get(type);
		List<IEventListener> listeners = handler.listeners;
		// Each listener is only queued here, so emit returns before any of them has run. True
		// means calls were queued, not that they completed.
		int len = listeners.size();

		for (int i=0; i<len; i++) {
				// Calls are queued in the order the listeners were added.
				callEventHandler(listeners.get(i), this, contentData);
		}

		return true;
	}
	
	private void callEventHandler(final IEventListener<CallbackData> eventObject, final EventEmitter emitter, final CallbackData data) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task(mEventQueue, 0, "")
		{
			@Override
			public void execute()
			{
				eventObject.call(emitter, data);
			}
			
		});
		
	}

	public EventEmitter on(String type, IEventListener<?> listener) {
		return this.addListener(type, listener);
	}

	/**
	 * Adds a listener bound to the event type which once called 
	 * will trigger all listeners subscribed to the type.  If the
	 * number of listeners exceeds the maximum number allowed for 
	 * this emitter, then a warning is logged.
	 * 
	 * 
	 * @param type the type of event to watch
	 * @param listener the listener bound to the data event
	 * @return this emitter
	 */
	public synchronized EventEmitter addListener(String type, IEventListener<?> listener) {

		// Must pass in a function to the listener
		if (listener == null)
			throw new NullPointerException("listener cannot be null");

		// Emit the new listener event
		if (this.Events.containsKey(EventEmitter.EVENT_NEW_LISTENER)) {

			// This is emitted before the listener is stored. So adding the first newListener
			// listener does not notify itself.
			ContentCallbackData message = new ContentCallbackData();
			message.addRequestData("type", type);
			message.addRequestData("listener", listener);
			this.emit(EventEmitter.EVENT_NEW_LISTENER, message);
		}

		EventObject obj;
		if (!this.Events.containsKey(type)) {
			obj = new EventObject();
		}

		// Grab the current event object
		else {
			obj = this.Events.get(type);
		}

		// Always append the listener
		obj.listeners.add(listener);
		// Put back every time, because a new EventObject is not in the map yet.
		this.Events.put(type, obj);

		// Check if we've exceeded the max listeners
		if (this.Events.containsKey(type) && !this.Events.get(type).warned) {

			// Warns once per type. With the default of 10, the 11th listener logs it. The flag
			// resets only when the type's entry is dropped and recreated.
			if (this.MaxListeners > 0
					&& this.Events.get(type).listeners.size() > this.MaxListeners) {
				this.Events.get(type).warned = true;
				ITLog.w(
						TAG,
						String
							.format(
								"warning: possible EventEmitter memory leak detected. %d %s listeners added. Use emitter.setMaxListeners() to increase limit.",
									this.Events.get(type).listeners.size(), type));
			}
		}

		return this;
	}
	
	private _EventObject createOnOnceListener(final String type, final IEventListener<CallbackData> listener) {
		final _EventObject obj = new _EventObject();
		obj.fired = false;
		// The wrapper is what gets registered, so removeListener with the caller's original
		// listener will not find it.
		obj.listener = new IEventListener<CallbackData>() {
			public void call(EventEmitter emitter, CallbackData data) {

				// Remove the listener, then execute the callback
				EventEmitter.this.removeListener(type, this);
				// Two emits before the first queued call runs both queue this wrapper. The flag
				// keeps the caller's listener to a single call.
				if (obj.fired == false) {
					obj.fired = true;
					// Emitter is set to this by the constructor.
					listener.call(EventEmitter.this.Emitter, data);
				}
			}
		};
		return obj;
	}

	/**
	 * Adds a bound listener to the supplied event type which gets
	 * executed *only* one-time.  Once the event is fired, the
	 * listener is removed.
	 * 
	 * @param type the event to listen for
	 * @param listener listener to execute once
	 * @return this emitter
	 * @throws NullPointerException if listener is null
	 */
	public EventEmitter once(String type, IEventListener listener)  {

		// Must pass in a function to the listener
		if (listener == null)
			throw new NullPointerException("listener must be a function");
		
		// wrap listener
		_EventObject obj = this.createOnOnceListener(type, listener);
		this.on(type, obj.listener);
		return this;
	}

	/**
	 * Removes a bound listener to the supplied event type. 
	 * 
	 * 
	 * @param type the type of event to watch
	 * @param listener the listener bound to the data event
	 * @return this emitter
	 */	
	public synchronized EventEmitter removeListener(String type, IEventListener listener) {
		// A null or unknown listener is only logged; nothing is thrown.
		if (listener == null) {
			ITLog.e(TAG, "removeListener: was passed a null listener");
		} else {

			//Check if the type exists
			if (!this.Events.containsKey(type)) {

				ITLog.d(TAG, "removeListener: was given an unknown listener");
			} else {

				// Loop through and detect the item to remove
				List<IEventListener> list = this.Events.get(type).listeners;
				int length = list.size();
				int position = -1;

				// Searches from the end, so the most recently added copy of a duplicate listener
				// is removed first.
				for (int i=length; i-->0;) {
					if (list.get(i) == listener) {
						position = i;
						break;
					}
				}

				//Remove the listener by unbinding it
				if (position >= 0) {

					//Remove the array if this is the last one
					if (list.size() == 1) {
						this.Events.remove(type);
					}

					//Remove the item out of this list
					else {
						list.remove(position);
					}

					// Emit the event
					if (this.Events.containsKey(EVENT_REMOVE_LISTENER)) {
						ContentCallbackData data = new ContentCallbackData();
						data.addRequestData("type", type);
						data.addRequestData("listener", listener);
						this.emit(EVENT_REMOVE_LISTENER, data);
					}
				}
			}
		}
		return this;
	}

	/**
	 * Removes all listeners from the specified event. If
	 * the event is not specified, all events will be 
	 * removed.  Additionally, this will throw one event
	 * for each removeListener that gets called.
	 * 
	 * @param type type of event to remove listeners from
	 * @return this emitter
	 */
	public synchronized EventEmitter removeAllListeners(String type) {
		// No removal listener was set
		if (!this.Events.containsKey(EVENT_REMOVE_LISTENER)) {

			// Remove every single listener
			if (type == null) {
				// No removeListener listeners exist, so entries are dropped without emitting
				// anything.
				this.Events.clear();
			}

			//Remove for the given type
			else if (this.Events.containsKey(type)) {
				this.Events.remove(type);
			}
		} else {
			// Remove every single listener
			if (type == null) {

				// loop through a copy of the event keys, the map is modified while removing
				for (String key : new ArrayList<String>(this.Events.keySet())) {

					// remove any other events than the removeListener
					if (!key.equals("removeListener")) {
						this.removeAllListeners(key);
					}
				}

				//Remove the listener for removeListener
				this.removeAllListeners("removeListener");
				this.Events.clear();
			} else if (this.Events.containsKey(type)) {

				// Remove each listener by the type
				List<IEventListener> listeners  = this.Events.get(type).listeners;
				// removeListener drops the type without shrinking the list for its last listener
				while (listeners.size() > 0 && this.Events.containsKey(type)) {

					//Remove the last item
					this.removeListener(type, listeners.get(listeners.size()-1));
				}

				//Remove it out of the listeners
				this.Events.remove(type);
			}
        }
		return this;
    }
	
	/**
	 * Defers an event data which will be thrown when resolveDeferred is called.
	 * This will not register or subscribe to any new listeners or events. The
	 * message is also emitted as a newDefer event when such a defer is pending.
	 * 
	 * @param eventName name of the event to be deferred
	 * @param message message data that gets emitted later
	 */
	public void defer(String eventName, CallbackData message) {
		// Cannot be a null pointer
		if (message == null) {
			ITLog.e(TAG,  "defer: message canno be null");

			// Emit code on deffer event
		} else {
			if (this.mDefers.containsKey(EVENT_NEW_DEFER)) {
				this.emit(EVENT_NEW_DEFER, message);
			}
			List<CallbackData> arr;
			if (!this.mDefers.containsKey(eventName)) {
				arr = new ArrayList<CallbackData>();
			} else {
				arr = this.mDefers.get(eventName);
			}

			// Append the item
			arr.add(message);
			this.mDefers.put(eventName, arr);

			// Check if we've exceeded the max listeners
			if (arr.size() > this.MaxListeners) {
				ITLog.w(TAG, String.format("warning: possible EventEmitter memory leak detected. %d %s listeners added. Use emitter.setMaxListeners() to increase limit.", arr.size(), eventName));
			}
			// Log the deferred event
			if (this.mVerboseMode == true) {
				ITLog.d(TAG, String.format("Deferred event: %s and message: %s", eventName, message.toString()));
			}
		}
	}

	/**
	 * Resolves an event by emitting each deferred message if any were registered
	 * @param eventName name of the event to resolve
	 * @return true if the deferred were resolved, false if there were none.
	 */
	public boolean resolveDeferred(String eventName) {

		// Cannot be null
		if (eventName == null) {

			// Warn but don't throw a crash
			ITLog.w(TAG, "resolveDeferred: event name cannot be null");
			return false;
		}

		// Ensure the deferred events were defined
		if (this.mDefers.containsKey(eventName)) {
			List<CallbackData> arr = this.mDefers.get(eventName);

			if (this.mVerboseMode == true) {
				ITLog.d(TAG, String.format("Resolving %d deferred messages for event: %s", arr.size(), eventName));
			}
			//Emit each of the messages for the specific event
			for (int i=0; i<arr.size(); i++) {
				this.emit(eventName, arr.get(i));
			}

			//Remove, we've resolved the defers
			this.mDefers.remove(eventName);
			return true;

		//....was unable to resolve any
		} else {
			ITLog.d(TAG, String.format("Unable to resolve any deferred for event: %s", eventName));
		}
		return false;
	}

	/**
	 * An empty list only logs a warning. Null names are logged and skipped by resolveDeferred.
	 */
	public void resolveDeferredList(String... events) {
		if (events.length == 0) {
			ITLog.w(TAG, "resolveDeferredList: events list cannot be empty");
		}
		for (String evt : events) {
			this.resolveDeferred(evt);
		}

	}

	/**
	 * Retrieves all of the deferred events with their associated pending messages
	 * @return map of event names to their pending messages
	 */
	public HashMap<String, List<CallbackData>> getAllDeferred() {
		// Returns the live map, not a copy; changes made by the caller alter the pending defers.
		return this.mDefers;
	}

	/**
	 * Returns the pending deferred messages of an event
	 * @param eventName name of the event
	 * @return the pending messages, or null if there are none
	 */
	public List<CallbackData> getDeferred(String eventName) {
		if (eventName == null) {
			ITLog.w(TAG, "getDeferred: event name cannot be null");
			return null;
		}
		if (this.mDefers.containsKey(eventName)) {
			// Returns the live list, not a copy.
			return this.mDefers.get(eventName);
		}
		return null;
	}

	public void setVerboseMode(boolean verboseMode) {
		this.mVerboseMode = verboseMode;
	}

	/**
	 * Holds a once wrapper and whether it has already called the caller's listener.
	 */
	public class _EventObject {
		public IEventListener listener;
		public boolean fired;
	}
	
	/**
	 * Listeners of one event type, in the order added, plus whether the max-listeners warning was
	 * logged.
	 */
	public class EventObject {
		
		public List<IEventListener> listeners; // function[]
		public boolean warned;

		public EventObject() {
			// [Function, ...]
			this.listeners = new ArrayList<IEventListener>();
			this.warned = false;
		}


	}
}
