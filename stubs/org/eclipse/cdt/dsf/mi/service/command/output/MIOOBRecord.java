// Stand-in for CDT's DSF-GDB (org.eclipse.cdt.dsf.mi.service.command.output): an out-of-band record of GDB's
// output.
package org.eclipse.cdt.dsf.mi.service.command.output;

public interface MIOOBRecord {
}
