/*
 * Generic callback passing a possible error and any number of results.
 */
package com.fennero.core.Interfaces;

public interface ICallback {
	void invoke(Exception error, Object... args);
}
