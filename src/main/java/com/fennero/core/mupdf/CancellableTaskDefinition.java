/*
 * Cancellable background task: compute a result from params, cancel, and clean up.
 */
package com.fennero.core.mupdf;

public interface CancellableTaskDefinition<Params, Result> {
	Result doInBackground(Params... params);
	void doCleanup();
	void doCancel();
}
