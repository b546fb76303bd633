package com.fennero.core.mupdf;

class PassClickResult {
	public final boolean changed;
	
	public PassClickResult(boolean _changed) {
		/* changed is true if something has been changed
		 * by this click.  Events also occur however when
		 * a form field has been successfully selected, but
		 * this will not have changed the document data.
		 */
		changed = _changed;
	}
	
	/**
	 * The base result calls no visitor method and carries only the change flag.
	 */
	public void acceptVisitor(PassClickResultVisitor v) {
	}
}
