// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.service): a service of a DSF session.
package org.eclipse.cdt.dsf.service;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;

public interface IDsfService {
	void initialize(RequestMonitor rm);
}
