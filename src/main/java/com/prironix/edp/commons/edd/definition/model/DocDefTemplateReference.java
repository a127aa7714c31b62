/*
 * A document reference fixed to exactly one occurrence: the constructor sets min and max to 1 and
 * lifts the level limit to Integer.MAX_VALUE, and the overridden setters reject any other count.
 */
package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.commons.edd.EDDMessages;
import com.prironix.edp.commons.edd.EDDRuntimeException;
import com.prironix.edp.commons.edd.document.model.IEDDNode;

public class DocDefTemplateReference extends DocDefReference {
	
	public DocDefTemplateReference(EDDModel parentEDD, String strID, DocumentDefinition docDef, IEDDNode parent) {
		super(parentEDD, strID, docDef, parent);
		// min max is per default 1..1 here, because a template reference can only be used once.
		setMin(1);
		setMax(1);
		setMaxLevels(Integer.MAX_VALUE);
	}
	
	/*
	 * IEDDNODE
	 */
	
	@Override
	public void setMin(int iMin) {
		// Any value other than 1 throws EDDRuntimeException with a localized message, so the
		// occurrence range cannot be widened.
		if (iMin == 1)
			super.setMin(1);
		else {
			throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("abstractdocdefnode_invalidminvalue"));
		}
	}
	
	@Override
	public void setMax(int iMax) {
		if (iMax == 1)
			super.setMax(1);
		else {
			throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("abstractdocdefnode_invalidmaxvalue"));
		}
	}

}
