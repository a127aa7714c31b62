/*
 * Offers field-assist proposals for three fixed parameter names, each with a localized
 * description. Each constructor call rebuilds a static array sorted by label. getProposals filters
 * that array by a case-insensitive prefix match against the whole field contents.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.desktop.rcm.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

public class ReportConfigurationParameterContentProposal implements IContentProposalProvider {

	/**
	 * Shared by all instances; each new instance rebuilds and replaces it.
	 */
	private static IContentProposal[] s_availableProposals;

	public ReportConfigurationParameterContentProposal() {
		initProposals();
	}

	private static void initProposals() {

		List<IContentProposal> proposals = new ArrayList<>();
				
		proposals.add(
				new ContentProposal(
						"RCDID", //$NON-NLS-1$
						Messages.getInstance().getStaticText("ReportConfigurationParameterContentProposal_RCDID_Desc"))); //$NON-NLS-1$

		proposals.add(
				new ContentProposal(
						"RCDScope", //$NON-NLS-1$
						Messages.getInstance().getStaticText("ReportConfigurationParameterContentProposal_RCDScope_Desc"))); //$NON-NLS-1$
		
		proposals.add(new ContentProposal(
				"RCDIndex", //$NON-NLS-1$
				Messages.getInstance().getStaticText("ReportConfigurationParameterContentProposal_RCDIndex_Desc"))); //$NON-NLS-1$

		// sort
		Collections.sort(proposals, new Comparator<IContentProposal>() {
			
			@Override
			public final int compare(final IContentProposal prop1, final IContentProposal prop2) {
				// String compareTo is case-sensitive, so the order is RCDID, RCDIndex, RCDScope,
				// because 'D' sorts before 'n' and 'I' before 'S'.
				return prop1
						.getLabel()
						.compareTo(prop2.getLabel());
			}
		});		

		s_availableProposals = proposals.toArray(new IContentProposal[ 0 ]);
	}
	
	@Override
	public IContentProposal[] getProposals(final String strContents, final int iPosition) {
		
		// Null or empty input returns the shared array itself rather than a filtered copy.
		if((strContents == null) || (strContents.isEmpty())) {
			return s_availableProposals;
		}
		
		List<IContentProposal> proposals = new ArrayList<>();
		
		// For example, "rcdi" matches RCDID and RCDIndex but not RCDScope; input that matches
		// nothing yields an empty array.
		for(final IContentProposal contentProposal : s_availableProposals) {
			if(contentProposal
					.getLabel()
					.toLowerCase()
					.startsWith(strContents.toLowerCase())) {
				proposals.add(contentProposal);
			}
		}
		
		return proposals.toArray(new IContentProposal[ 0 ]);
	}

}
