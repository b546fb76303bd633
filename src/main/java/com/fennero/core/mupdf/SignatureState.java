/*
 * Signature status values: no support, unsigned, or signed.
 */
package com.fennero.core.mupdf;

enum SignatureState
{
	NoSupport,
	Unsigned,
	Signed
};
