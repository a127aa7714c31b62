/*
 * Orders identifier namespaces by prefix, then by source name, comparing both without regard to
 * case.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;

import java.util.Comparator;

public class IdentifierNamespaceComparator implements Comparator<IdentifierNamespace> {

	@Override
	public int compare(IdentifierNamespace namespace1, IdentifierNamespace namespace2) {
        // A null namespace or null prefix throws NullPointerException; prefixes "ab" and "AB"
        // compare as 0 and fall through to the source name check.
        int iRes = namespace1.getPrefix().compareToIgnoreCase(namespace2.getPrefix());
		if(iRes == 0) {
			iRes = namespace1.getSourceName().compareToIgnoreCase(namespace2.getSourceName());
		}

        return iRes;
	}

}
