// Stand-in: the hidden value and its decoding are not part of this source. toString() decodes
// nothing, so the package check reports a mismatch.
package app.core;

public class SecretValue {

	private final String value;

	public SecretValue(String value) {

		this.value = value;

	}

	@Override
	public String toString() {

		return value;

	}

}
