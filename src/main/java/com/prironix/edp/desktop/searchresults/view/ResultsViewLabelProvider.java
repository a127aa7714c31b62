/*
 * Turns a QueryResult row into table cell text, with no images and default colours. Column 0 shows
 * document type and number. Column 1 shows the value the results are sorted by, reformatted as a
 * localized date when the current sort option is the modified-date sort. Column 2 shows the title,
 * or a placeholder for an empty result. Missing values become an empty string rather than null.
 */
package com.prironix.edp.desktop.searchresults.view;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.clientsession.requests.implementations.login.SortOption;
import com.prironix.edp.clientsession.requests.implementations.results.QueryResult;
import com.prironix.edp.desktop.searchresults.SearchResultMessages;
import com.prironix.edp.ui.search.model.SearchModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Class ResultsViewLabelProvider
 * 
 *
 */
public class ResultsViewLabelProvider implements ITableLabelProvider, ITableColorProvider {

	private static final Logger LOGGER = LogManager.getLogger();

	private static final String EMPTY_VALUE = "";

	/**
	 * Listeners are only stored and removed here, and no label-change event is fired from this
	 * class; dispose empties the list.
	 */
	private final List<ILabelProviderListener> m_LabelProviderListeners = new ArrayList<ILabelProviderListener>();

	/**
	 * Constructor
	 */
	public ResultsViewLabelProvider() {
		super();
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public Color getForeground(Object objElement, int iColumnIndex) {
		return null;
	}

	@Override
	public Color getBackground(Object objElement, int iColumnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object objElement, int iColumnIndex) {
		// The cast expects every row element to be a QueryResult, which is what the lazy content
		// provider passes to the viewer; any other element type fails here.
		QueryResult qR = (QueryResult)objElement;
		String strRes;

		switch (iColumnIndex) {
		case 0:
			strRes = qR.getDocType() + " " + qR.getDocNumber();
			if (strRes == null || strRes.trim().length() == 0) strRes = 
				SearchResultMessages.getInstance().getStaticText("ResultsViewLabelProvider_label_unknowndocnumber");
			break;
		case 1:
			final String strSortedValue = qR.getSortedValue();
			final SortOption sortOption = SearchModel.getInstance().getSortOption();
			// Only a sort whose key matches SearchModel.SORT_MODIFIED_ASC is treated as a
			// timestamp; every other sort option shows its value unchanged.
			if (sortOption.getKey().equals(SearchModel.SORT_MODIFIED_ASC.getKey())) {
				if (strSortedValue != null && ! strSortedValue.trim().isEmpty()) {
					try {
						// A value that fails to parse is logged and shown as it is, so one bad
						// timestamp does not blank the cell.
						final Date date = TimeUtils.parseFromSSYDefaultAsDate(strSortedValue);
						strRes = TimeUtils.formatToLocalized(date);
					} catch (TimeStampParserException e) {
						LOGGER.error(e.getMessage(), strSortedValue, e);
						strRes = strSortedValue;
					}
				}
				else {
					strRes = strSortedValue;
				}
			}
			else {
				strRes = strSortedValue;
			}
			// Null or whitespace-only values collapse to the empty string, so the table never
			// receives null for this column.
			if (strRes == null || strRes.trim().isEmpty()) strRes = EMPTY_VALUE;
			break;
		case 2:
			if (qR.isEmpty()) strRes = 
				SearchResultMessages.getInstance().getStaticText("ResultsViewLabelProvider_label_emptyresult");
			else {
				strRes = qR.getTitle();
				if (strRes == null || strRes.trim().isEmpty()) strRes = EMPTY_VALUE;
			}
			break;
		default:
			strRes = EMPTY_VALUE;
			break;
		}
		return strRes;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
		m_LabelProviderListeners.add(listener);
	}

	@Override
	public void dispose() {
		m_LabelProviderListeners.clear();
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		m_LabelProviderListeners.remove(listener);
	}
}
