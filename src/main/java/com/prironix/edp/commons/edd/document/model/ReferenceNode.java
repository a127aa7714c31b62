/*
 * A document node that turns its stored value into text for screen and for print, building on
 * AbstractDocNode. getDisplayValue runs a fixed sequence of replacements and additions: template
 * placeholder, timestamp, autonumber, missing attachment, attachment filename, list label, child
 * summary and a length cap. getPrintValue runs a shorter subset of these. The node reports itself
 * as not an XML attribute and creates instances of its own class through getInstance.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.EDDMessages;

public class ReferenceNode extends AbstractDocNode
{
	/* **********************************************************************************************
	 * CONSTRUCTORS / STATIC METHODS
	 ************************************************************************************************/
	public ReferenceNode(IEDDNode definition, IEDPDocument myDocument, IEDNode parent)
	{
		super(definition, myDocument, parent);
	}

	/* **********************************************************************************************
	 * MAIN INTERFACE
	 ************************************************************************************************/
	@Override
	public String getDisplayLabel()
	{
		// Falls back to the definition's QName when no label is set.
		String strRes = getLabel();
		if (strRes == null)
		{
			strRes = getDefinition().getQName();
		}
		return strRes;
	}

	@Override
	public String getDisplayValue()
	{
		String strValue = getValue();
		if (strValue == null)
		{
			strValue = "";
		}
		// A node under a template reference whose value is the "#" placeholder shows a localized
		// text and skips every later step, truncation included.
		if (strValue.equals(IEDPDocument.TEMPLATE_PLACEHOLDER_EMPTYVALUE) && isTemplateReferenceDescendant())
		{
			return EDDMessages.getInstance().getStaticText("attributenode_displayvalue_emptytemplateval");
		}
		if (isTimestamp() && strValue.length() > 0)
		{
			strValue = getTimelabel(strValue);
		}
		// Later steps overwrite earlier ones: an autonumber text replaces a formatted timestamp,
		// and a list label replaces everything before it, including the attachment filename
		// suffix.
		if (needsAutoNumber())
		{
			strValue = EDDMessages.getInstance().getStaticText("attributenode_displayvalue_autonumber");
		}
		// getValue() is tested rather than strValue, which by this point may hold a formatted or
		// autonumber text.
		if (isAttachment() && !hasAttachment() && (getValue() == null || getValue().isEmpty()))
		{
			strValue = EDDMessages.getInstance().getStaticText("attributenode_displayvalue_attachment");
		}
		if (hasAttachment())
		{
			String strOrigFilename = getMediaMeta().getOriginalFilename();
			if (strOrigFilename != null && strOrigFilename.length() > 0)
			{
				strValue = strValue + " (" + strOrigFilename + ")";
			}
		}
		if (isList())
		{
			strValue = getListLabelByValue(getValue());
		}
		if (internalHasChildren())
		{
			// The summary is wrapped so it always ends up in parentheses after one space: "a, b"
			// becomes " (a, b)", and "(a, b" also becomes " (a, b)".
			String strSummary = getSummary().trim();
			if (strSummary != null && !strSummary.isEmpty())
			{
				if (!strSummary.startsWith("("))
					strSummary = " (" + strSummary;
				else
					strSummary = " " + strSummary;
				if (!strSummary.endsWith(")"))
					strSummary = strSummary + ")";
				strValue = strValue + strSummary;
			}
		}
		// Limit value string to 1000 chars
		if (strValue.length() > 1000 )
		{
			// Values over 1000 characters keep their first 999 and gain "[...]", so a
			// 1200-character value comes back 1004 characters long.
			strValue = strValue.substring(0,999);
			strValue = strValue + "[...]";
		}
		return strValue;
	}

	@Override
	public String getPrintValue()
	{
		// Unlike getDisplayValue, this returns a null value as null unless a later step replaces
		// it, and it adds no filename, summary or length cap.
		String strValue = getValue();
		if (isTimestamp() && strValue != null && strValue.length() > 0)
		{
			strValue = getTimelabel(strValue);
		}
		if (needsAutoNumber())
		{
			strValue = EDDMessages.getInstance().getStaticText("attributenode_displayvalue_autonumber");
		}
		if (isAttachment() && !hasAttachment() && ((getValue() == null) || getValue().isEmpty()))
		{
			strValue = EDDMessages.getInstance().getStaticText("attributenode_displayvalue_attachment");
		}
		if (isList())
		{
			strValue = getListLabelByValue(getValue());
		}
		return strValue;
	}

	@Override
	public boolean isXMLAttrib()
	{
		return false;
	}

	/**
	 * Lets code working through AbstractDocNode create nodes of this same concrete type for the
	 * given definition, document and parent.
	 */
	@Override
	protected IEDNode getInstance(IEDDNode definition, IEDPDocument doc, IEDNode parent)
	{
		return new ReferenceNode(definition, doc, parent);
	}

	@Override
	public void handleOnDirty(IEDNode s_iedNode)
	{
		// no action needed atm
	}
}
