// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.debug.service.command): the result of a debugger command.
package org.eclipse.cdt.dsf.debug.service.command;

public interface ICommandResult {
}
