// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.mi.service.command.output): text the target (here the GDB
// server's monitor) printed.
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MITargetStreamOutput implements MIOOBRecord {
	private final String text;

	public MITargetStreamOutput(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}

	public String getCString() {
		return text;
	}
}
