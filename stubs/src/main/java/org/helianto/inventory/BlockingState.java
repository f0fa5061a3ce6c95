/*
 * Stands in for the org.helianto framework. Blocking state of an invoice, stored as one char: an
 * open invoice may change, an issued one may not.
 */
package org.helianto.inventory;

public enum BlockingState {

	OPEN('O', false),
	ISSUED('I', true);

	private final char value;
	private final boolean immutable;

	private BlockingState(char value, boolean immutable) {
		this.value = value;
		this.immutable = immutable;
	}

	public char getValue() {
		return value;
	}

	public boolean isImmutable() {
		return immutable;
	}

	public static BlockingState fromValue(char value) {
		for (BlockingState blockingState: values()) {
			if (blockingState.value==value) {
				return blockingState;
			}
		}
		throw new IllegalArgumentException("Unknown blocking state " + value);
	}

}
