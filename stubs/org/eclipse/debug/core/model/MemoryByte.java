// Stand-in for Eclipse's org.eclipse.debug.core.model (the host's debug model): one byte of target memory.
package org.eclipse.debug.core.model;

public class MemoryByte {
	private final byte value;

	public MemoryByte(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
