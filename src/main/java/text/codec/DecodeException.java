/*
 * Malformed-input exception that carries a text message. The input length passed to the parent is
 * always 0, and getMessage returns the stored text.
 */
package text.codec;

import java.nio.charset.MalformedInputException;

public final class DecodeException extends MalformedInputException {
	public DecodeException(String str) {
		super(0);
		this.detail = str;
	}

	@Override
	public final String getMessage() {
		return this.detail;
	}

	public final String detail;
}
