package com.fennero.core.mupdf;

/**
 * A click that selected a signature field, with its state.
 */
class PassClickResultSignature extends PassClickResult {
    public final SignatureState state;

    public PassClickResultSignature(boolean changed, SignatureState state) {
        super(changed);
        this.state = state;
    }

    @Override
    public void acceptVisitor(PassClickResultVisitor visitor) {
        visitor.visitSignature(this);
    }
}
