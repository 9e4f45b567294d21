// Stand-in for the probe's GDB server program (a device's program, which can't run here): it announces its port
// and then runs until it is stopped or its input ends.
package standin.stlink;

public class GdbServer {
	public static void main(String[] args) throws Exception {
		System.out.println("GDB server stand-in waiting for GDB on port " + args[args.length - 1]); //$NON-NLS-1$
		while (System.in.read() >= 0) {
			// runs until stopped
		}
	}
}
