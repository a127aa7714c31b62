package com.prironix.edp.ui.search.model;

import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;

public class SearchTextSplitter
{
	/**
	 * This character is used at the beginning and the end of phrases whose search
	 * descriptors contain more than one word.
	 */
	public static final char PHRASE_DELIMITER = '"';
	/**
	 * This character separates different search descriptors.
	 */
	public static final char DESC_DELIMITER = ' ';
	/**
	 * This character at the beginning of a descriptor declares a negated (= exclude) descriptor.
	 */
	public static final char EXCLUDE_MARKER = '!';
	private static final int DESC_POS_UNDEFINED = -1;

	/**
	 * Text of the descriptor being built, with placeholders for operators that split it.
	 */
	private StringBuilder m_sbCurDesc;

	/**
	 * Spans of the current descriptor as Point(start, end), end exclusive; e.g. in "ab cd" the
	 * first descriptor gets (0,2) and the second (3,5).
	 */
	private List<Point> m_CurDescPositions;
	/*
	 * Start position of the current descriptor part. DESC_POS_UNDEFINED == no open part.
	 */
	private int m_iCurDescPartStart;
	/**
	 * Toggled by each quote; an unmatched quote makes the rest of the text, spaces included, one
	 * descriptor.
	 */
	private boolean m_bInPhrase;
	/**
	 * Set by a leading '!' and reset at each descriptor boundary.
	 */
	private boolean m_bExcluded;

	/**
	 * Splits the search text into descriptor list.
	 */
	public List<UserDescriptorInfo> splitText(String strText, ClientIndexInfo idx)
	{
		List<UserDescriptorInfo> qes = new ArrayList<UserDescriptorInfo>();
		// A null text gives an empty list; so does an empty or all-space text, since empty
		// descriptors are never added.
		if (strText == null)
		{
			return qes;
		}
		char[] chText = strText.toCharArray();
		m_sbCurDesc = new StringBuilder();
		m_CurDescPositions = new ArrayList<Point>();
		// Reset here so the instance can be reused for the next text.
		m_iCurDescPartStart = DESC_POS_UNDEFINED;
		m_bInPhrase = false;
		m_bExcluded = false;
		char chCurChar;
		int i;
		// Positions in the text and in the current builder of each '|' and '~' seen in the current
		// descriptor; cleared at each descriptor boundary.
		List<Integer> orOpInsertIndeces = new ArrayList<Integer>();
		List<Integer> orOpInsertIndecesRelativeCurDesc = new ArrayList<Integer>();
		List<Integer> rangeOpInsertIndeces = new ArrayList<Integer>();
		List<Integer> rangeOpInsertIndecesRelativeCurDesc = new ArrayList<Integer>();
		for (i = 0; i < chText.length; i++)
		{
			// for each new character...
			chCurChar = chText[i];
			switch (chCurChar)
			{
				case DESC_DELIMITER:
					if (!m_bInPhrase)
					{
						// Closes the open span at the space, emits the descriptor and starts fresh
						// state for the next one.
						addPositionInfo(i);
						addQueryElement(qes, idx);
						m_bExcluded = false;
						m_sbCurDesc = new StringBuilder();
						orOpInsertIndeces.clear();
						orOpInsertIndecesRelativeCurDesc.clear();
						rangeOpInsertIndeces.clear();
						rangeOpInsertIndecesRelativeCurDesc.clear();
					}
					else
					{
						appendDesc(chCurChar, i);
					}
					break;
				case PHRASE_DELIMITER:
					// End or start of phrase...
					m_bInPhrase = !m_bInPhrase;
					if (m_bInPhrase)
					{
						// A phrase span starts at the opening quote itself; quotes are not
						// appended, and the closing quote leaves the span open until the next
						// space or the end, e.g. a quoted "a b" followed by a space gets the span
						// (0,5).
						m_iCurDescPartStart = i;
					}
					break;
				case EXCLUDE_MARKER:
					// a new word starting with '!' ?
					if (!m_bInPhrase)
					{
						// ignore '!' if not at the beginning of a descriptor:
						if (m_sbCurDesc.length() == 0)
						{
							// E.g. "!ab" gives "ab" excluded, while "a!b" gives "ab" not excluded.
							m_bExcluded = true;
						}
					}
					else
					{
						appendDesc(chCurChar, i);
					}
					break;
				case '|':
					if (!m_bInPhrase)
					{
						// Recorded before anything is appended, so the relative index points at
						// the character this '|' becomes.
						orOpInsertIndeces.add(i);
						orOpInsertIndecesRelativeCurDesc.add(m_sbCurDesc.length());
						if (rangeOpInsertIndeces.isEmpty())
						{
							addPositionInfo(i);
							appendDesc('\u00a6', i);
						}
						else
						{
							// After a '~', each earlier OR in this descriptor is written back as
							// '|', the span that ended at it is removed and the open span restarts
							// at that span's start; the new '|' is appended as is.
							for (int iIndex = 0; iIndex < (orOpInsertIndeces.size() - 1); iIndex++)
							{
								int iCurOpInsertIndex = orOpInsertIndeces.get(iIndex);
								int iCurOpInsertIndexRelative = orOpInsertIndecesRelativeCurDesc.get(iIndex);
								Iterator<Point> curDescPositionsIterator = m_CurDescPositions.iterator();
								boolean bFind = false;
								m_sbCurDesc = m_sbCurDesc.replace(iCurOpInsertIndexRelative, iCurOpInsertIndexRelative + 1,
										String.valueOf('|'));
								while (!bFind && curDescPositionsIterator.hasNext())
								{
									Point curDescPosition = curDescPositionsIterator.next();
									if (curDescPosition.y == iCurOpInsertIndex)
									{
										bFind = true;
										m_iCurDescPartStart = curDescPosition.x;
										curDescPositionsIterator.remove();
									}
								}
							}
							appendDesc(chCurChar, i);
						}
					}
					else
					{
						appendDesc(chCurChar, i);
					}
					break;
				case '~':
					if (!m_bInPhrase)
					{
						handleRangeNotInPhrase(i, chCurChar, orOpInsertIndeces, rangeOpInsertIndeces,
								rangeOpInsertIndecesRelativeCurDesc);
					}
					else
					{
						appendDesc(chCurChar, i);
					}
					break;
				default:
					appendDesc(chCurChar, i);
			}
		}
		// in case of single range operator (without "internal")
		if (m_sbCurDesc.length() == 1)
		{
			String strDesc = m_sbCurDesc.toString();
			if (strDesc.charAt(0) == '\u00af')
			{
				m_sbCurDesc = new StringBuilder();
				m_sbCurDesc.append('~');
			}
		}
		// Closes the last open span at the text's end and emits the final descriptor.
		addPositionInfo(strText.length());
		addQueryElement(qes, idx);
		return qes;
	}

	/**
	 * Handles a '~' outside a phrase with the same bookkeeping as the '|' case, roles swapped.
	 */
	private void handleRangeNotInPhrase(int iCurCharPos, char chCurChar, List<Integer> orOpInsertIndeces,
			List<Integer> rangeOpInsertIndeces, List<Integer> rangeOpInsertIndecesRelativeCurDesc)
	{
		rangeOpInsertIndeces.add(iCurCharPos);
		rangeOpInsertIndecesRelativeCurDesc.add(m_sbCurDesc.length());
		if (!orOpInsertIndeces.isEmpty())
		{
			for (int j = 0; j < (rangeOpInsertIndeces.size() - 1); j++)
			{
				int iCurRangeInsertIndex = rangeOpInsertIndeces.get(j);
				int iCurRangeInsertIndexRelative = rangeOpInsertIndecesRelativeCurDesc.get(j);
				Iterator<Point> curDescPositionsIterator = m_CurDescPositions.iterator();
				boolean bFind = false;
				m_sbCurDesc = m_sbCurDesc.replace(iCurRangeInsertIndexRelative, iCurRangeInsertIndexRelative + 1,
						String.valueOf('~'));
				while (!bFind && curDescPositionsIterator.hasNext())
				{
					Point curDescPosition = curDescPositionsIterator.next();
					if (curDescPosition.y == iCurRangeInsertIndex)
					{
						bFind = true;
						m_iCurDescPartStart = curDescPosition.x;
						curDescPositionsIterator.remove();
					}
				}
			}
			appendDesc(chCurChar, iCurCharPos);
		}
		else
		{
			addPositionInfo(iCurCharPos);
			appendDesc('\u00af', iCurCharPos);
		}
		// With two or more '~' in a descriptor, every recorded one, the newest included, is
		// written back as '~' and its span removed, so "1~5~9" keeps no placeholder.
		if (rangeOpInsertIndeces.size() > 1)
		{
			for (int j = 0; j < rangeOpInsertIndeces.size(); j++)
			{
				int iCurRangeInsertIndex = rangeOpInsertIndeces.get(j);
				int iCurRangeInsertIndexRelative = rangeOpInsertIndecesRelativeCurDesc.get(j);
				Iterator<Point> curDescPositionsIterator = m_CurDescPositions.iterator();
				boolean bFind = false;
				m_sbCurDesc = m_sbCurDesc.replace(iCurRangeInsertIndexRelative, iCurRangeInsertIndexRelative + 1,
						String.valueOf('~'));
				while (!bFind && curDescPositionsIterator.hasNext())
				{
					Point curDescPosition = curDescPositionsIterator.next();
					if (curDescPosition.y == iCurRangeInsertIndex)
					{
						bFind = true;
						m_iCurDescPartStart = curDescPosition.x;
						curDescPositionsIterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Closes the open span, if any, at iCurPos; with no open span it only leaves the start
	 * undefined.
	 */
	private void addPositionInfo(int iCurPos)
	{
		if (m_iCurDescPartStart != DESC_POS_UNDEFINED)
		{
			m_CurDescPositions.add(new Point(m_iCurDescPartStart, iCurPos));
		}
		m_iCurDescPartStart = DESC_POS_UNDEFINED;
	}

	private void appendDesc(char ch, int iCurPos)
	{
		// A new span starts at the first character of a descriptor or of a part after a
		// placeholder, but never for a placeholder itself or inside a phrase, where the opening
		// quote already set it.
		boolean bFirstChar = m_sbCurDesc.length() == 0;
		boolean bFirstCharAfterInternalOr = false;
		boolean bFirstCharAfterInternalRange = false;
		if (m_sbCurDesc.length() > 0
				&& m_sbCurDesc.charAt(m_sbCurDesc.length() - 1) == '\u00a6'
				&& ch != '\u00a6')
		{
			bFirstCharAfterInternalOr = true;
		}
		if (m_sbCurDesc.length() > 0
				&& m_sbCurDesc.charAt(m_sbCurDesc.length() - 1) == '\u00af'
				&& ch != '\u00af')
		{
			bFirstCharAfterInternalRange = true;
		}

		if ((bFirstChar || bFirstCharAfterInternalOr || bFirstCharAfterInternalRange) && !m_bInPhrase
				&& ch != '\u00a6' && ch != '\u00af')
		{
			m_iCurDescPartStart = iCurPos;
		}
		m_sbCurDesc.append(ch);
	}

	private void addQueryElement(List<UserDescriptorInfo> qes, ClientIndexInfo idx)
	{
		String strDesc = m_sbCurDesc.toString();
		// OR placeholders at either end are removed, so "a|" gives "a"; range placeholders are not
		// trimmed.
		while (strDesc.startsWith(String.valueOf('\u00a6')))
		{
			strDesc = strDesc.substring(1);
		}
		while (strDesc.endsWith(String.valueOf('\u00a6')))
		{
			strDesc = strDesc.substring(0, strDesc.length() - 1);
		}
		if (strDesc.length() > 0)
		{
			QueryElement qe = new QueryElement(idx, strDesc, 0, m_bExcluded);
			qes.add(new UserDescriptorInfo(qe, m_CurDescPositions));
		}
		// A new list rather than clear(), since the old one now belongs to the UserDescriptorInfo
		// just created; also reset when nothing was added, so an empty descriptor's spans don't
		// carry over.
		m_CurDescPositions = new ArrayList<Point>();
	}

}
