package com.prironix.edp.ui.search;

/**
 * Info für einen Deskriptor
 * 
 * 
 * 
 */
public class DescriptorInfo
{
	/**
	 * Der Text des Deskriptors
	 */
	private String m_strText;
	
	/**
	 * Ist der Deskriptor der Anfang einer Phrase
	 */
	private boolean m_bPhraseStart;
	
	/**
	 * Ist der Deskriptor das Ende einer Phrase
	 */
	private boolean m_bPhraseEnd;
	
	/**
	 * Konstruktor
	 * 
	 * @param strText Text
	 */
	public DescriptorInfo(String strText)
	{		
		// A new descriptor is neither phrase start nor phrase end. The two flags are set
		// independently, so a single-word phrase can have both set.
		m_strText = strText;
		m_bPhraseStart = false;
		m_bPhraseEnd = false;
	}

	/**
	 * Get the Text
	 * 
	 * @return Text
	 */
	public String getText() 
	{
		return m_strText;
	}

	/**
	 * Set the Text
	 * 
	 * @param strText Text
	 */
	public void setText(String strText) 
	{
		// Replaces only the text; the phrase flags keep their values.
		m_strText = strText;
	}

	/**
	 * Liegt der Deskriptor am Anfang einer Phrase?
	 * @return true, wenn er am Anfang einer Phrase liegt, sonst false
	 */
	public boolean isPhraseStart() 
	{
		return m_bPhraseStart;
	}

	/**
	 * Set, ob der Deskriptor am Anfang einer Phrase liegt
	 * @param bPhraseStart true, wenn der Deskriptor am Anfang einer Phrase liegt, sonst false
	 */
	public void setPhraseStart(boolean bPhraseStart) 
	{
		m_bPhraseStart = bPhraseStart;
	}

	/**
	 * Liegt der Deskriptor am Ende einer Phrase?
	 * @return true, wenn er am Ende einer Phrase liegt, sonst false
	 */
	public boolean isPhraseEnd() 
	{
		return m_bPhraseEnd;
	}

	/**
	 * Set, ob der Deskriptor am Ende einer Phrase liegt
	 * @param bPhraseEnd true, wenn der Deskriptor am Ende einer Phrase liegt, sonst false
	 */
	public void setPhraseEnd(boolean bPhraseEnd) 
	{
		m_bPhraseEnd = bPhraseEnd;
	}
}
