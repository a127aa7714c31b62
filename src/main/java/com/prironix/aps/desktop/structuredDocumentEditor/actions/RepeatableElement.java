package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import java.util.Comparator;

import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;

/**
 * Class for Populate Menu to group the elements.
 * 
 */
public class RepeatableElement implements Comparable<RepeatableElement> {

	/**
	 * Entries are grouped by this element and its type when the populate menu is built.
	 */
	private final IEDDNode m_Element;
	private final IEDNode m_Parent;
	private final RepeatableElementTypeEnum m_Type;

	/**
	 * Creates a new instance and initializes the new instance.
	 * 
	 */
	public RepeatableElement(IEDDNode ele, IEDNode parent, RepeatableElementTypeEnum type) {
		m_Element = ele;
		m_Type = type;
		m_Parent = parent;
	}

	public IEDDNode getElement() {
		return m_Element;
	}

	public IEDNode getParent() {
		return m_Parent;
	}

	public RepeatableElementTypeEnum getType() {
		return m_Type;
	}

	/**
	 * Compares this object with the specified object for order.
	 *
	 * @param o the object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
	 */
	@Override
	public int compareTo(RepeatableElement o) {
		// With equal types, entries order by label ignoring case. Otherwise they order by enum
		// constant name ignoring case, so "typeChild" sorts before "typeSibling" ('c' < 's').
		int iResult = -1;
		try {
			if (o.getType() == this.getType()) {
				iResult = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(labelOf(this), labelOf(o));
			} else {
				iResult = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(typeNameOf(this), typeNameOf(o));
			}
		} catch (Exception e) {

		}
		return iResult;
	}

	private static String labelOf(RepeatableElement r) {
		return r.getElement() == null ? null : r.getElement().getLabel();
	}

	private static String typeNameOf(RepeatableElement r) {
		return r.getType() == null ? null : r.getType().toString();
	}

	@Override
	public int hashCode() {
		// m_Parent is left out of hashCode and equals, so entries for the same element and type
		// are equal even under different parents. Keep both methods in step.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_Element == null) ? 0 : m_Element.hashCode());
		result = prime * result + ((m_Type == null) ? 0 : m_Type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object objOther) {
		if (this == objOther)
			return true;
		if (objOther == null)
			return false;
		if (getClass() != objOther.getClass())
			return false;
		RepeatableElement other = (RepeatableElement) objOther;
		if (m_Element == null) {
			if (other.m_Element != null)
				return false;
		} else if (!m_Element.equals(other.m_Element))
			return false;
		if (m_Type != other.m_Type)
			return false;
		return true;
	}

}
