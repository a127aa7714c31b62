/*
 * A named node in a tree of string values, with its children kept in insertion order in a Vector;
 * MediaAttribMeta holds the root of one such tree and clones it along with itself.
 */
package com.prironix.edp.commons.edd.document.model;

import java.util.Vector;

public class MediaAttribMetaTreeElement implements Cloneable
{
	private final String m_strName;
	private String m_strValue;
	private final Vector<MediaAttribMetaTreeElement> m_Children;

	/* **********************************************************************************************
	 * CONSTRUCTORS
	 ************************************************************************************************/
	public MediaAttribMetaTreeElement(String strName)
	{
		m_strName = strName;
		m_Children = new Vector<MediaAttribMetaTreeElement>();
		m_strValue = "";
	}

	public void setValue(String strValue)
	{
		m_strValue = strValue;
	}
	
	/**
	 * Concatenates onto the current value, which starts as ""; under Java string concatenation a
	 * null on either side becomes the text "null".
	 */
	public void appendValue(String strValue)
	{
		m_strValue = m_strValue+strValue;
	}

	public String getValue()
	{
		return m_strValue;
	}

	public void addChild(MediaAttribMetaTreeElement child)
	{
		m_Children.add(child);
	}

	/**
	 * Returns the live Vector, so any change made through it alters this element's children.
	 */
	public Vector<MediaAttribMetaTreeElement> getChildren()
	{
		return m_Children;
	}

	public String getName()
	{
		return m_strName;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Each child is cloned in turn, recursively, so the copy shares no element and no Vector
		// with this subtree.
		MediaAttribMetaTreeElement clone = new MediaAttribMetaTreeElement(m_strName);
		clone.setValue(m_strValue);
		for (int i = 0; i < m_Children.size(); i++)
		{
			clone.addChild((MediaAttribMetaTreeElement) m_Children.get(i).clone());
		}
		return clone;
	}
}
