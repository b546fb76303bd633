/*
 * Listener called with the emitting EventEmitter and a typed CallbackData payload.
 */
package com.fennero.core.Interfaces;

import com.fennero.core.eventbus.EventEmitter;
import com.fennero.core.utils.CallbackData;

public interface IEventListener<T extends CallbackData> {
	void call(EventEmitter emitter, T data);
}
