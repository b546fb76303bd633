/*
 * Contract for registering, removing and checking event listeners, and passing one object to
 * notify them.
 */
package com.fennero.core.Interfaces;

public interface IEventHandler {

	public abstract void addEventListener(IEventListener object);

	public abstract void removeEventListener(IEventListener object);

	public abstract boolean hasListener(IEventListener object);

	public abstract boolean notifyListeners(Object object);

}
