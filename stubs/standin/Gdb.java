// Stand-in for GDB, with the GDB server, probe and target MCU behind it (devices and their programs, which can't
// run here). It answers from the state the host sets: GDB's version, the AP base that "monitor ReadAP 0x2"
// reports, and the target's memory (unset bytes read as 0). Every command line it gets is kept in its transcript.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

public class Gdb {
	public static volatile String version = "12.1"; //$NON-NLS-1$
	public static volatile long apBase;
	public static final Map<Long, Byte> MEMORY = new ConcurrentHashMap<>();
	public static final List<Gdb> INSTANCES = Collections.synchronizedList(new ArrayList<>());
	private static final String[] KNOWN = { "target ", "load", "file ", "symbol-file ", "add-symbol-file ", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"monitor ", "source ", "set ", "break ", "tbreak ", "continue", "-gdb-set ", "-exec-" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	public final String name;
	public final List<String> transcript = Collections.synchronizedList(new ArrayList<>());

	public Gdb(String name) {
		this.name = name;
		INSTANCES.add(this);
	}

	/** Writes bytes into the target's memory from the given address on. */
	public static void write(long address, int... bytes) {
		for (int i = 0; i < bytes.length; i++) {
			MEMORY.put(address + i, (byte) bytes[i]);
		}
	}

	/** Runs each line of the command; the first unknown line ends it with an error. */
	public MIOutput execute(String command) {
		List<MIOOBRecord> oob = new ArrayList<>();
		String value = ""; //$NON-NLS-1$
		for (String line : command.split("\\R")) { //$NON-NLS-1$
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			transcript.add(line);
			if (line.startsWith("monitor WriteDP ")) { //$NON-NLS-1$
				oob.add(new MITargetStreamOutput("O.K.\n")); //$NON-NLS-1$
			} else if (line.equals("monitor ReadAP 0x2")) { //$NON-NLS-1$
				oob.add(new MITargetStreamOutput(String.format("O.K.:0x%08X\n", apBase))); //$NON-NLS-1$
			} else if (line.startsWith("-data-read-memory-bytes ")) { //$NON-NLS-1$
				value = readMemory(line.split(" ")); //$NON-NLS-1$
			} else if (!isKnown(line)) {
				return new MIOutput("error", "Undefined command: \"" + line + "\"", oob.toArray(new MIOOBRecord[0])); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return new MIOutput("done", value, oob.toArray(new MIOOBRecord[0])); //$NON-NLS-1$
	}

	private static boolean isKnown(String line) {
		for (String known : KNOWN) {
			if (line.startsWith(known) || line.equals(known.trim())) {
				return true;
			}
		}
		return false;
	}

	/** "-data-read-memory-bytes -o OFFSET ADDRESS COUNT": the bytes as hexadecimal text. */
	private static String readMemory(String[] args) {
		long address = Long.decode(args[3]) + Long.parseLong(args[2]);
		StringBuilder contents = new StringBuilder();
		for (int i = 0; i < Integer.parseInt(args[4]); i++) {
			contents.append(String.format("%02x", MEMORY.getOrDefault(address + i, (byte) 0))); //$NON-NLS-1$
		}
		return contents.toString();
	}
}
