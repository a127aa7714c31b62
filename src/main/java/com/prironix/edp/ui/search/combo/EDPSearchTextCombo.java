package com.prironix.edp.ui.search.combo;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.descriptors.Descriptor;
import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorStatus;
import com.prironix.edp.clientsession.requests.implementations.descriptors.GetDescriptorsRequest;
import com.prironix.edp.clientsession.requests.implementations.search.SpecifyTerm;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.ui.search.model.DescriptorPartInfo;
import com.prironix.edp.ui.search.model.SearchTextSplitter;
import com.prironix.edp.ui.search.model.UserDescriptorInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Eingabefeld für Suchtexte mit Suchvorschlägen.<br>
 * The text is turned into query elements for the set index according to the search mode
 * (SpecifyTerm): MULTIPLE splits it into descriptors (see {@link SearchTextSplitter}), WHOLE takes
 * it as one descriptor, EXCLUDE as one excluded descriptor. While the user types, the descriptors
 * of the index that start with the descriptor under the caret are fetched from the server and
 * offered in the drop-down list; with an extend-query provider only those within its query.
 * An empty field shows the empty-search-text hint as its text while it has no focus.
 */
public class EDPSearchTextCombo extends Combo
{
	/** Delay after the last key stroke before suggestions are requested */
	private static final int SUGGEST_DELAY_MS = 300;
	/** Maximum number of suggestions */
	private static final int SUGGEST_MAX = 20;

	private ClientIndexInfo m_Index;
	private SpecifyTerm m_SpecifyTerm = SpecifyTerm.getDefaultValue();
	private IExtendQueryProvider m_ExtendQuery;
	private String m_strEmptySearchtextUserhint = "";
	private String m_strNoSuggestsUserhint = "";

	// true while the text is set by this class, so no suggestions are requested
	private boolean m_bInternalChange;
	// true while the hint is shown as text
	private boolean m_bHintShown;
	// text and replaced range belonging to the offered suggestions
	private String m_strTextBeforeSuggest;
	private Point m_SuggestRange;
	private boolean m_bNoSuggestsShown;
	private final Runnable m_SuggestRunnable = this::requestSuggests;

	public EDPSearchTextCombo(Composite parent, int style)
	{
		super(parent, style | SWT.DROP_DOWN);
		addModifyListener(e -> handleTextModified());
		addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				handleSuggestSelected();
			}
		});
		addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				hideHint();
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				showHintIfEmpty();
			}
		});
	}

	@Override
	protected void checkSubclass()
	{
		// subclassing the combo is intended
	}

	/* Search settings */

	public void setIndex(ClientIndexInfo index)
	{
		m_Index = index;
	}

	public ClientIndexInfo getIndex()
	{
		return m_Index;
	}

	public void setSpecifyTerm(SpecifyTerm specifyTerm)
	{
		m_SpecifyTerm = specifyTerm;
	}

	public SpecifyTerm getSpecifyTerm()
	{
		return m_SpecifyTerm;
	}

	/**
	 * The query of the provider restricts the suggestions; null removes the restriction.
	 */
	public void setExtendQuery(IExtendQueryProvider extendQuery)
	{
		m_ExtendQuery = extendQuery;
	}

	public void setEmptySearchtextUserhint(String strHint)
	{
		m_strEmptySearchtextUserhint = strHint == null ? "" : strHint;
		showHintIfEmpty();
	}

	public void setNoSuggestsUserhint(String strHint)
	{
		m_strNoSuggestsUserhint = strHint == null ? "" : strHint;
	}

	/**
	 * SWT's combo has one background for its text and its list, so the colour applies to both.
	 */
	public void setListBackground(Color color)
	{
		setBackground(color);
	}

	/* Text and query */

	@Override
	public void setText(String strText)
	{
		m_bInternalChange = true;
		try
		{
			if (m_bHintShown)
			{
				m_bHintShown = false;
				setForeground(null);
			}
			super.setText(strText);
		}
		finally
		{
			m_bInternalChange = false;
		}
		if (!isFocusControl())
			showHintIfEmpty();
	}

	/**
	 * Removes the suggestions and keeps the text.
	 */
	public void clearSuggests()
	{
		getDisplay().timerExec(-1, m_SuggestRunnable);
		String strText = getText();
		m_bInternalChange = true;
		try
		{
			super.removeAll();
			super.setText(strText);
		}
		finally
		{
			m_bInternalChange = false;
		}
		m_strTextBeforeSuggest = null;
		m_SuggestRange = null;
		m_bNoSuggestsShown = false;
	}

	public boolean isListClosed()
	{
		return !getListVisible();
	}

	/**
	 * Creates the query elements of the current text in the current search mode. The hint and an
	 * empty text give no elements.
	 */
	public List<QueryElement> getQueryElements()
	{
		String strText = m_bHintShown ? "" : getText();
		return createQueryElements(strText, m_Index, m_SpecifyTerm);
	}

	/**
	 * MULTIPLE splits the text into descriptors, WHOLE and EXCLUDE take it as one (excluded)
	 * descriptor.
	 */
	public static List<QueryElement> createQueryElements(String strText, ClientIndexInfo index, SpecifyTerm specifyTerm)
	{
		List<QueryElement> elements = new ArrayList<QueryElement>();
		if (strText == null || strText.trim().isEmpty())
			return elements;
		if (specifyTerm == SpecifyTerm.MULTIPLE)
		{
			for (UserDescriptorInfo info : new SearchTextSplitter().splitText(strText, index))
				elements.add(info.getQueryElement());
		}
		else
		{
			QueryElement qe = new QueryElement(index, strText, QueryElement.HITS_DEFAULT, specifyTerm == SpecifyTerm.EXCLUDE);
			qe.setDescriptorByUserValue(strText);
			elements.add(qe);
		}
		return elements;
	}

	/* Hint */

	private void showHintIfEmpty()
	{
		if (!m_bHintShown && !m_strEmptySearchtextUserhint.isEmpty() && super.getText().isEmpty() && !isFocusControl())
		{
			m_bInternalChange = true;
			try
			{
				super.setText(m_strEmptySearchtextUserhint);
				m_bHintShown = true;
				setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			}
			finally
			{
				m_bInternalChange = false;
			}
		}
	}

	private void hideHint()
	{
		if (m_bHintShown)
		{
			m_bInternalChange = true;
			try
			{
				super.setText("");
				m_bHintShown = false;
				setForeground(null);
			}
			finally
			{
				m_bInternalChange = false;
			}
		}
	}

	/* Suggestions */

	private void handleTextModified()
	{
		if (m_bInternalChange)
			return;
		if (m_bHintShown)
		{
			// typed without focus (e.g. programmatically through the widget)
			m_bHintShown = false;
			setForeground(null);
		}
		// a selection from the list changes the text as well
		if (getSelectionIndex() >= 0 && getListVisible())
			return;
		getDisplay().timerExec(-1, m_SuggestRunnable);
		getDisplay().timerExec(SUGGEST_DELAY_MS, m_SuggestRunnable);
	}

	/**
	 * Determines the descriptor under the caret (MULTIPLE) or the whole text and its range.
	 *
	 * @return the part and its range, or null if there is nothing to suggest for
	 */
	public static DescriptorPartInfo getSuggestPart(String strText, int iCaret, ClientIndexInfo index, SpecifyTerm specifyTerm)
	{
		if (strText == null || strText.trim().isEmpty())
			return null;
		if (specifyTerm != SpecifyTerm.MULTIPLE)
		{
			int iStart = strText.startsWith(String.valueOf(QueryElement.NOT)) ? 1 : 0;
			return new DescriptorPartInfo(strText.substring(iStart), new Point(iStart, strText.length()));
		}
		for (UserDescriptorInfo info : new SearchTextSplitter().splitText(strText, index))
		{
			DescriptorPartInfo part = info.getDescriptorPartByOriginalPos(iCaret);
			if (part != null)
				return part;
		}
		return null;
	}

	private void requestSuggests()
	{
		if (isDisposed() || m_Index == null || m_bHintShown)
			return;
		final String strText = getText();
		final DescriptorPartInfo part = getSuggestPart(strText, getCaretPosition(), m_Index, m_SpecifyTerm);
		if (part == null || part.getDescPart().isEmpty())
			return;
		final ClientIndexInfo index = m_Index;
		final List<QueryElement> extendQuery = m_ExtendQuery == null ? null : new ArrayList<QueryElement>(m_ExtendQuery.getQuery());
		Job job = new Job("Suggests")
		{
			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				GetDescriptorsRequest req = new GetDescriptorsRequest(EDPSessionManager.getActiveSession(), extendQuery, index,
						part.getDescPart(), 1, -1, DescriptorStatus.ALL, 1, SUGGEST_MAX, false);
				if (new EdpsRequester<GetDescriptorsRequest>().syncSendRequest(req))
				{
					final List<String> suggests = new ArrayList<String>();
					for (Descriptor desc : req.getDescriptors())
						suggests.add(desc.getDescriptor());
					if (!isDisposed())
						getDisplay().asyncExec(() -> showSuggests(strText, part.getOriginalTextPos(), suggests));
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}

	private void showSuggests(String strText, Point range, List<String> suggests)
	{
		// the user went on typing or left meanwhile
		if (isDisposed() || !strText.equals(getText()) || !isFocusControl())
			return;
		m_bInternalChange = true;
		try
		{
			Point selection = getSelection();
			super.removeAll();
			m_bNoSuggestsShown = suggests.isEmpty();
			if (m_bNoSuggestsShown)
				add(m_strNoSuggestsUserhint);
			else
				setItems(suggests.toArray(new String[suggests.size()]));
			super.setText(strText);
			setSelection(selection);
		}
		finally
		{
			m_bInternalChange = false;
		}
		m_strTextBeforeSuggest = strText;
		m_SuggestRange = range;
		setListVisible(true);
	}

	/**
	 * Replaces the suggested part of the text with the chosen suggestion; the no-suggestions hint
	 * restores the text.
	 */
	private void handleSuggestSelected()
	{
		int iSelected = getSelectionIndex();
		if (iSelected < 0 || m_strTextBeforeSuggest == null)
			return;
		// the text set by the selection asks for no new suggestions
		getDisplay().timerExec(-1, m_SuggestRunnable);
		// only MULTIPLE splits the text at spaces: there a suggestion with a space is quoted, else it is the whole descriptor
		String strNewText = m_bNoSuggestsShown ? m_strTextBeforeSuggest
				: m_SpecifyTerm != SpecifyTerm.MULTIPLE ? m_strTextBeforeSuggest.substring(0, m_SuggestRange.x) + getItem(iSelected)
				: replaceSuggestPart(m_strTextBeforeSuggest, m_SuggestRange, getItem(iSelected));
		m_bInternalChange = true;
		try
		{
			super.setText(strNewText);
			setSelection(new Point(strNewText.length(), strNewText.length()));
		}
		finally
		{
			m_bInternalChange = false;
		}
	}

	/**
	 * Puts the suggestion in place of the range; a suggestion with a space is quoted.
	 */
	public static String replaceSuggestPart(String strText, Point range, String strSuggest)
	{
		String strValue = strSuggest.contains(" ") ? SearchTextSplitter.PHRASE_DELIMITER + strSuggest
				+ SearchTextSplitter.PHRASE_DELIMITER : strSuggest;
		int iStart = Math.max(0, Math.min(range.x, strText.length()));
		int iEnd = Math.max(iStart, Math.min(range.y, strText.length()));
		return strText.substring(0, iStart) + strValue + strText.substring(iEnd);
	}
}
