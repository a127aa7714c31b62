/*
 * Records one query run: its element list and the total hits it returned, as held in the search
 * history. Equality compares the hit count and then the elements pairwise in list order using
 * QueryElement.compareTo, so the same elements in a different order are unequal. compareTo only
 * separates equal from unequal.
 */
package com.prironix.edp.ui.search.model;

import com.prironix.edp.commons.search.QueryElement;

import java.util.List;

public class QueryInfoSnapshot implements Comparable<QueryInfoSnapshot> {
	private final List<QueryElement> m_Elements;
	private final int m_iTotalHits;

	public QueryInfoSnapshot(List<QueryElement> elements, int iTotalHits) {
		this.m_Elements = elements;
		this.m_iTotalHits = iTotalHits;
	}

	public List<QueryElement> getElements() {
		return m_Elements;
	}

	public int getTotalHits() {
		return m_iTotalHits;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_Elements == null) ? 0 : m_Elements.hashCode());
		result = prime * result + m_iTotalHits;
		return result;
	}

	@Override
	public boolean equals(Object objAnotherObject) {
		boolean bEquals = false;
		if (objAnotherObject instanceof QueryInfoSnapshot) {
			QueryInfoSnapshot anotherQI = (QueryInfoSnapshot) objAnotherObject;
			if (m_iTotalHits == anotherQI.getTotalHits()) {
				List<QueryElement> otherElements = anotherQI.getElements();
				// Dereferences both element lists, so equals needs non-null lists on both sides,
				// whereas hashCode accepts a null list.
				if (m_Elements.size() == otherElements.size()) {
					boolean bEqualElements = true;
					for (int i = 0; i < m_Elements.size(); i++) {
						if (m_Elements.get(i).compareTo(otherElements.get(i)) != 0) {
							bEqualElements = false;
							break;
						}
					}
					bEquals = bEqualElements;
				}

			}
		}
		return bEquals;
	}

	@Override
	public String toString() {
		// Two elements and 42 hits render as "NameA:descA; NameB:descB; --42", with each index
		// display name joined to its descriptor.
		StringBuilder sb = new StringBuilder();
		for (QueryElement curQE : m_Elements) {
			sb.append(curQE.getIndex().getDisplayName() + ":" + curQE.getDescriptor());
			sb.append("; ");
		}
		sb.append("--" + m_iTotalHits);
		return sb.toString();
	}

	@Override
	public int compareTo(QueryInfoSnapshot anotherQIS) {
		// Gives no real ordering: 0 when equals holds and -1 otherwise, whichever side is
		// compared.
		int iRes = -1;
		if (equals(anotherQIS)) {
			iRes = 0;
		}
		return iRes;
	}

}
