/*
 * Pairs a query element with the position intervals its descriptor occupies in a text, and maps a
 * position back to the descriptor part shown there.
 */
package com.prironix.edp.ui.search.model;

import com.prironix.edp.commons.search.QueryElement;

import java.util.List;

import org.eclipse.swt.graphics.Point;

public class UserDescriptorInfo {
	
	private final QueryElement m_QE;
	private final List<Point> m_PosInfos;

	public UserDescriptorInfo(final QueryElement qe, final List<Point> posInfos) {
		super();
		m_QE = qe;
		m_PosInfos = posInfos;
	}

	public QueryElement getQueryElement() {
		return m_QE;
	}
	
	public List<Point> getPosInfos() {
		return m_PosInfos;
	}

	/**
	 * Finds an interval with x below iPos and y at or above it, and returns the descriptor part
	 * with that interval's index. Returns null when no interval matches; a later matching interval
	 * replaces an earlier one.
	 */
	public DescriptorPartInfo getDescriptorPartByOriginalPos(int iPos) {
		DescriptorPartInfo descPartInfo = null;
		
		String strDesc = m_QE.getDescriptor();
		
		boolean bUseInternalOr = false;
		boolean bUseInternalRange = false;
		if (strDesc.contains(String.valueOf('\u00a6'))) {
			bUseInternalOr = true;
		}
		// Range mode is set only when splitting leaves a non-empty part. split drops trailing
		// empty parts, so a descriptor made only of the range character gives zero parts.
		if (strDesc.contains(String.valueOf('\u00af'))) {
			String[] rangeDescParts = strDesc.split(String.valueOf('\u00af'));
			int iRangeDescPartsCount = rangeDescParts.length;
			if (iRangeDescPartsCount == 1) {
				if (!rangeDescParts[0].isEmpty()) {
					bUseInternalRange = true;
				}
			} else if (iRangeDescPartsCount == 2) {
				String strStartDescPart = rangeDescParts[0];
				String strEndDescPart = rangeDescParts[1];
				if (!strStartDescPart.isEmpty() || !strEndDescPart.isEmpty()) {
					bUseInternalRange = true;
				}
			}
		}
		
		for (int i = 0; i < m_PosInfos.size(); i++) {
			Point curP = m_PosInfos.get(i);	
			if (iPos > curP.x && iPos <= curP.y) {
				if (bUseInternalOr && !bUseInternalRange) {
					String[] descParts = strDesc.split(String.valueOf('\u00a6'));
					if (descParts.length >= i+1) {
						descPartInfo = new DescriptorPartInfo(descParts[i], curP);
					}
				} else if (!bUseInternalOr && bUseInternalRange) {
					String[] descParts = strDesc.split(String.valueOf('\u00af'));
					if (descParts.length >= i+1) {
						// An empty part means the range start is missing, so the end part at i + 1
						// is used. A descriptor that starts with the range character splits into
						// an empty part and the end value, so interval 0 yields the end value.
						if (descParts[i].isEmpty()){
							if (descParts.length >= i+2) {
								descPartInfo = new DescriptorPartInfo(descParts[i+1], curP);
							}
						} else {
							descPartInfo = new DescriptorPartInfo(descParts[i], curP);
						}
					}
				} else {
					// When both separators or neither apply, the whole descriptor is one part, so
					// only interval 0 can match.
					String[] descParts = {strDesc};
					if (descParts.length >= i+1) {
						descPartInfo = new DescriptorPartInfo(descParts[i], curP);
					}
				}
			}
		}
		return descPartInfo;
	}
}
