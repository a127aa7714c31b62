package com.prironix.edp.desktop.eddEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.swt.widgets.Text;

/**
 * Offers placeholder proposals for the value field, but only while the key field reads exactly
 * "onDirty". For any other key the result is empty.
 */
public class OnDirtyParameterContentProposal implements IContentProposalProvider {

	// Static attributes and methods
	private static IContentProposal s_availableProposals[];

	// Attributes
	private final Text m_TextKey;

	// Constants
	private static final String ONDIRTY_PARAM_DATETIME = "${datetime}"; //$NON-NLS-1$
	private static final String ONDIRTY_PARAM_DATETIME2 = "${datetime:<format>}"; //$NON-NLS-1$
	private static final String ONDIRTY_PARAM_USER = "${user}"; //$NON-NLS-1$
	private static final String ONDIRTY_CONDITIONAL = "${switch:<condition>}"; //$NON-NLS-1$
	private static final String ONDIRTY_KEY = "onDirty"; //$NON-NLS-1$

	/**
	 * Marks the start of a placeholder. The text from the last one before the cursor is what gets
	 * completed.
	 */
	static final char ONDIRTY_PARAM_INDICATOR = '$';

	/**
	 * @param key text field with key
	 * @see OnDirtyParameterContentProposal#initProposals()
	 */
	public OnDirtyParameterContentProposal(Text key) {
		// Remember text field with key
		m_TextKey = key;

		// Initially populate set of proposals
		initProposals();
	}

	/**
	 * Rebuilds the shared static array each time a provider is constructed. All instances then see
	 * the same sorted list.
	 */
	private static void initProposals() {
		final List<IContentProposal> proposals = new ArrayList<>();

		// Add proposal
		proposals.add(new ContentProposal(ONDIRTY_PARAM_DATETIME, EDDEditorMessages.getInstance()
				.getStaticText("OnDirtyParameterContentProposal_proposalDescribtion_dateTime"))); //$NON-NLS-1$
		proposals.add(new ContentProposal(ONDIRTY_PARAM_DATETIME2, EDDEditorMessages.getInstance()
				.getStaticText("OnDirtyParameterContentProposal_proposalDescribtion_dateTimeWithFormat"))); //$NON-NLS-1$
		proposals.add(new ContentProposal(ONDIRTY_PARAM_USER, EDDEditorMessages.getInstance()
				.getStaticText("OnDirtyParameterContentProposal_proposalDescribtion_user"))); //$NON-NLS-1$
		proposals.add(new ContentProposal(ONDIRTY_CONDITIONAL, EDDEditorMessages.getInstance()
				.getStaticText("OnDirtyParameterContentProposal_proposalDescribtion_conditional"))); //$NON-NLS-1$

		// Sort proposals
		Collections.sort(proposals, new Comparator<IContentProposal>() {
			@Override
			public final int compare(IContentProposal prop1, IContentProposal prop2) {
				// ContentProposal built from content and description uses the content as its
				// label, so this sorts by placeholder text.
				return prop1.getLabel().compareTo(prop2.getLabel());
			}
		});

		s_availableProposals = proposals.toArray(new IContentProposal[0]);
	}

	/**
	 * @see IContentProposalProvider#getProposals(String, int)
	 */
	@Override
	public IContentProposal[] getProposals(String strContents, int iPosition) {
		// Prepare data
		String strNewParam = ""; //$NON-NLS-1$

		// Handle proposals depending on key
		if (m_TextKey.getText().equals(ONDIRTY_KEY)) {
			// create proposals for all known onDirty params
			if ((strContents == null) || strContents.isEmpty()) {
				// An empty field gets the shared array itself, so every placeholder is inserted as
				// is.
				return s_availableProposals;
			}

			final List<IContentProposal> proposals = new ArrayList<>();

			// Get string before and behind cursor
			String strBeforeCursor = strContents.substring(0, iPosition);
			String strBehindCursor = strContents.substring(iPosition, strContents.length());

			// Get last character before cursor (none if cursor is at the start)
			final char charBeforeCursor = iPosition > 0 ? strBeforeCursor.charAt(iPosition - 1) : ' ';
			// Example: "a ${da" with the cursor at 6 gives '$' at index 2 and a partial of "${da".
			// Picking ${datetime} then yields "a ${datetime}".
			final int indexDollar = strBeforeCursor.lastIndexOf(ONDIRTY_PARAM_INDICATOR);

			// After a space, after '}', or with no '$' before the cursor, the partial stays empty.
			// Every proposal then matches and is inserted at the cursor.
			if ((charBeforeCursor != ' ') && (charBeforeCursor != '}') && (indexDollar != -1)) {
				// Get string from dollar up to cursor
				strNewParam = strBeforeCursor.substring(indexDollar);
				// Remove last param from string before cursor
				strBeforeCursor = strBeforeCursor.substring(0, indexDollar);
			}

			for (IContentProposal contentProposal : s_availableProposals) {
				// Add if proposal starts with content from cursor position
				if (contentProposal.getContent().toLowerCase().startsWith(strNewParam.toLowerCase())) {
					// Build new content from new cursor, new param and behind cursor
					final String strNewContent = strBeforeCursor + contentProposal.getContent() + strBehindCursor;

					// The proposal content is the whole new field text, not just the inserted
					// placeholder.
					proposals.add(new ContentProposal(strNewContent, contentProposal.getLabel(), contentProposal.getDescription()));
				}
			}

			return proposals.toArray(new IContentProposal[0]);
		}

		return new IContentProposal[0];
	}
}
