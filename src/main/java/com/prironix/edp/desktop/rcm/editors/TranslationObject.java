/*
 * Immutable holder of one translated text, keyed by language and usage. Ordering compares language
 * first, then usage, and ignores the text.
 */
package com.prironix.edp.desktop.rcm.editors;

public class TranslationObject
	implements Comparable<TranslationObject>
	{
	private final String m_strLanguage;
	private final String m_strUsage;
	private final String m_strText;

	public TranslationObject(String strLanguage, String strUsage, String strText)
		{
		m_strLanguage = strLanguage;
		m_strUsage = strUsage;
		m_strText = strText;
		}

	public String getLanguage()
		{
		return m_strLanguage;
		}

	public String getUsage()
		{
		return m_strUsage;
		}

	public String getText()
		{
		return m_strText;
		}

	@Override
	public int compareTo(TranslationObject other)
		{
		// Plain String order: (de, title) sorts before (de, tooltip), which sorts before (en,
		// label). Two objects that differ only in text compare as 0.
		int iRes = m_strLanguage.compareTo(other.getLanguage());
		if (iRes == 0)
			{
			iRes = m_strUsage.compareTo(other.getUsage());
			}
		return iRes;
		}

	}
