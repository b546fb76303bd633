/*
 * Holds one emitter, built at class load and returned by getInstance to all callers.
 */
package com.fennero.core.eventbus;

import com.fennero.core.contentbridge.GlobalEventListeners;

public class EventBus extends EventEmitter {
	private static final String TAG = EventEmitter.class.getSimpleName();

	public static final String EVENT_REQUEST_PERMISSION_RESULT = "requestPermissionResult";

	private static EventBus sInstance = new EventBus();
	protected EventBus() {
		// Attaches global listeners during construction, before getInstance can hand out the
		// instance.
		GlobalEventListeners.attachToEmitter(this);
	}

	public static EventBus getInstance() {
		return EventBus.sInstance;
	}
}
