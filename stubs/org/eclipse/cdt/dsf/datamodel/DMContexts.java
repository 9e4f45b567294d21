// Stand-in for CDT's DSF (org.eclipse.cdt.dsf.datamodel): walks a data model context and its ancestors.
package org.eclipse.cdt.dsf.datamodel;

public class DMContexts {
	public static <V extends IDMContext> V getAncestorOfType(IDMContext ctx, Class<V> ancestorType) {
		if (ctx == null || ancestorType.isInstance(ctx)) {
			return ancestorType.cast(ctx);
		}
		for (IDMContext parent : ctx.getParents()) {
			V ancestor = getAncestorOfType(parent, ancestorType);
			if (ancestor != null) {
				return ancestor;
			}
		}
		return null;
	}
}
