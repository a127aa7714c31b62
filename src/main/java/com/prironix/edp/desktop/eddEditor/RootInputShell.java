package com.prironix.edp.desktop.eddEditor;

/**
 * Holds one element, possibly null, fixed at construction.
 */
public class RootInputShell {

	// Attributes
	private Object m_Element = null;

	/**
	 * @param obj element to be wrapped
	 */
	public RootInputShell(Object obj) {
		m_Element = obj;
	}

	/**
	 * @return wrapped element
	 */
	public Object getElement() {
		return m_Element;
	}
}
