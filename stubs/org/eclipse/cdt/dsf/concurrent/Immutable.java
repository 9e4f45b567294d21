// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.concurrent): marks a class whose state does not change.
package org.eclipse.cdt.dsf.concurrent;

import java.lang.annotation.Documented;

@Documented
public @interface Immutable {
}
