// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.mi.service.command.output): GDB's answer to one command: its
// result class ("done" or "error"), the result's value (data, or the error message) and out-of-band records.
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIOutput {
	private final String resultClass;
	private final String value;
	private final MIOOBRecord[] oobRecords;

	public MIOutput(String resultClass, String value, MIOOBRecord[] oobRecords) {
		this.resultClass = resultClass;
		this.value = value;
		this.oobRecords = oobRecords;
	}

	public String getResultClass() {
		return resultClass;
	}

	public String getValue() {
		return value;
	}

	public MIOOBRecord[] getMIOOBRecords() {
		return oobRecords;
	}
}
