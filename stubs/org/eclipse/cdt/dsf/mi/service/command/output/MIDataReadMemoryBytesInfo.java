// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.mi.service.command.output): memory read by
// -data-read-memory-bytes, whose contents GDB gives as hexadecimal text.
package org.eclipse.cdt.dsf.mi.service.command.output;

import org.eclipse.debug.core.model.MemoryByte;

public class MIDataReadMemoryBytesInfo extends MIInfo {
	public MIDataReadMemoryBytesInfo(MIOutput output) {
		super(output);
	}

	public MemoryByte[] getMIMemoryBlock() {
		String contents = getMIOutput().getValue();
		MemoryByte[] block = new MemoryByte[contents.length() / 2];
		for (int i = 0; i < block.length; i++) {
			block[i] = new MemoryByte((byte) Integer.parseInt(contents.substring(2 * i, 2 * i + 2), 16));
		}
		return block;
	}
}
