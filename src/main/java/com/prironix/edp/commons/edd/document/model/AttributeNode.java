/*
 * An attribute node in the document tree, and how its value turns into display and print text.
 * Both texts start from the raw value, and special cases (timestamp, auto number, empty
 * attachment, list, entity identifier) replace it in a fixed order. A later case overwrites an
 * earlier one. Display text also gets an attachment file name, a child summary and a length limit.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.EDDMessages;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;

public class AttributeNode extends AbstractDocNode {

    public AttributeNode(IEDDNode definition, IEDPDocument myDocument, IEDNode parent) {
	super(definition, myDocument, parent);
    }

    @Override
    public String getDisplayLabel() {
	// has custom label?
	String strRes = getLabel();
	// Without a custom label, the definition's qualified name is shown.
	if (strRes == null) {
	    strRes = getDefinition().getQName();
	}
	return strRes;
    }

    @Override
    public String getDisplayValue() {

	String strValue = getValue();
	if (strValue == null) {
	    strValue = "";
	}
	// A template-descendant placeholder value of "#" returns its message at once and skips every
	// later step, including truncation.
	if (strValue.equals("#") && isTemplateReferenceDescendant()) {
	    return EDDMessages.getInstance().getStaticText("attributenode_displayvalue_emptytemplateval");
	}
	// Timestamp formatting is skipped for an empty value, which would otherwise reach getTimelabel
	// as "".
	if (isTimestamp() && strValue.length() > 0) {
	    strValue = getTimelabel(strValue);
	}
	if (needsAutoNumber()) {
	    strValue = EDDMessages.getInstance().getStaticText("attributenode_displayvalue_autonumber");
	}
	if (isAttachment() && !hasAttachment() && (getValue() == null || getValue().isEmpty())) {
	    strValue = EDDMessages.getInstance().getStaticText("attributenode_displayvalue_attachment");
	}
	// Applies to the text built so far. Example: stored value "x" with original name "a.pdf" gives
	// "x (a.pdf)". A list label below would replace it.
	if (hasAttachment()) {
	    // add the original name in parentheses
	    String strOrigFilename = getMediaMeta().getOriginalFilename();
	    if (strOrigFilename != null && strOrigFilename.length() > 0) {
		strValue = strValue + " (" + strOrigFilename + ")";
	    }
	}
	if (isList()) {
	    // The list label is looked up from the raw value, not from any text built above.
	    strValue = getListLabelByValue(getValue());
	}

	if (isEntityIdentifier()) {
	    AbstractDocDefNode docDefNode = (AbstractDocDefNode) getDefinition();
	    EntityIdentifierDataType dataType = (EntityIdentifierDataType) docDefNode.getDataType();
	    String strCURIE = IdentifierSourcesManagement.getInstance().getCURIE(
		    docDefNode.getEdpService().getActiveSession(), new EntityIdentifierNodeData(this, dataType));
	    // If no CURIE can be built, the text from the earlier steps is kept.
	    if (strCURIE != null) {
		strValue = strCURIE;
	    }
	}

	// has children? -> add summary
	if (internalHasChildren()) {
	    String strSummary = getSummary().trim();
	    if (strSummary != null && !strSummary.isEmpty()) {
		// handle parens
		if (!strSummary.startsWith("(")) {
		    strSummary = " (" + strSummary;
		} else {
		    strSummary = " " + strSummary;
		}
		if (!strSummary.endsWith(")")) {
		    strSummary = strSummary + ")";
		}
		strValue = strValue + strSummary;
	    }
	}

	// Long text is cut to its first 999 characters and "[...]" is appended. Example: 1500
	// characters become 1004.
	if (strValue.length() > 1000) {
	    strValue = strValue.substring(0, 999);
	    strValue = strValue + "[...]";
	}
	return strValue;
    }

    @Override
    public String getPrintValue() {
	// Unlike the display text, a null value stays null unless a later case replaces it. No file
	// name, summary, CURIE or truncation is applied.
	String strValue = getValue();
	if (isTimestamp() && strValue != null && strValue.length() > 0) {
	    strValue = getTimelabel(strValue);
	}
	if (needsAutoNumber()) {
	    strValue = EDDMessages.getInstance().getStaticText("attributenode_displayvalue_autonumber");
	}
	if (isAttachment() && !hasAttachment() && (getValue() == null || getValue().isEmpty())) {
	    strValue = EDDMessages.getInstance().getStaticText("attributenode_displayvalue_attachment");
	}
	if (isList()) {
	    strValue = getListLabelByValue(getValue());
	}

	return strValue;
    }

    @Override
    public boolean isXMLAttrib() {
	return true;
    }

    @Override
    protected IEDNode getInstance(IEDDNode definition, IEDPDocument doc, IEDNode parent) {
	// Supplies a new AttributeNode for the given definition, document and parent.
	return new AttributeNode(definition, doc, parent);
    }

    @Override
    public void handleOnDirty(IEDNode changedNode) {
    }

}
