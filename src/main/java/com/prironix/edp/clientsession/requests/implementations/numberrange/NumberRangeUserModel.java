/*
 * Caches the number ranges visible to the current user, grouped by key, and answers permission and
 * availability questions about document numbers from that cache. Every lookup goes through
 * getNumberRangesCore, which refetches synchronously through the NumberRangeService once the
 * cached map is older than two minutes. The per-privilege checks also delegate to that service.
 * The check methods share one pattern: resolve the autonumber key from a document definition's
 * docnum node, narrow the ranges with getNumberRangesByKey, and stop at the first range that
 * passes. A separate in-memory map from key to range name changes only through its own setter and
 * clear method.
 */
package com.prironix.edp.clientsession.requests.implementations.numberrange;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.NumberRangeScope;
import com.prironix.edp.commons.numberranges.NumberRangeStatus;
import com.prironix.edp.commons.numberranges.NumberRangeUsage;
import com.prironix.edp.commons.numberranges.NumberRangesComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class knows all number ranges the user has permissions for. It will make requests to the
 * server to fetch the NR, if necessary.
 */
public class NumberRangeUserModel
{
	/**
	 * Replaced whole and never modified in place. It stays empty until the first lookup fills it.
	 */
	private Map<String, Set<INumberRange>> m_cachedNumberRanges = new HashMap<String, Set<INumberRange>>();
	/**
	 * Starts at 0, so the first call to getNumberRangesCore sees an expired cache and fetches.
	 */
	private long m_lastNRUpdateTime;

	/**
	 * Key to range name pairs set by callers. They are unrelated to the fetched cache and are not
	 * cleared on refresh.
	 */
	private final Map<String, String> m_KeyNumberRange = new HashMap<String, String>();
	private final NumberRangeService m_numberRangeService;

	/**
	 * 2 * 60 * 1000 = 120000 milliseconds.
	 */
	private static final long NUMBER_RANGE_CACHE_TIME = 2 * 60 * 1000; // 2min

	//--------------------------------------------------------------------------------------------

	public NumberRangeUserModel(NumberRangeService numberRangeService)
	{
		m_numberRangeService = numberRangeService;
	}

	//--------------------------------------------------------------------------------------------

	/**
	 * @return Returns all number ranges the user has permissions for.
	 */
	public Map<String, Set<INumberRange>> getNumberRanges()
	{
		return getNumberRangesCore();
	}

	public Set<INumberRange> getNumberRangesByKey(String key, boolean editDocumentNr)
	{
		final Map<String, Set<INumberRange>> mapNumberRanges = getNumberRangesCore();

		// The TreeSet orders ranges by name ignoring case, and its comparator also decides
		// duplicates. Two ranges whose names differ only in case therefore keep just the first one
		// added.
		Set<INumberRange> resultSet = new TreeSet<INumberRange>(new NumberRangesComparator());
		if (mapNumberRanges.containsKey(key))
		{
			for (final INumberRange numberRange : mapNumberRanges.get(key))
			{
				NumberRangeUsage numberRangeUsage = numberRange.getNumberRangeUsage();

				// true keeps only document ranges; false keeps attachment and attachment_no_check
				// ones.
				if (editDocumentNr && numberRangeUsage == NumberRangeUsage.document)
				{
					resultSet.add(numberRange);
				}
				else if (!editDocumentNr && numberRangeUsage != NumberRangeUsage.document)
				{
					resultSet.add(numberRange);
				}
			}
			// A key that exists but has no range of the requested usage returns an empty set here,
			// without falling back to the universal ranges.
			return resultSet;
		}

		// no NR for key found
		// only add default "universal", if editing a document number,
		// only add "universal attachment" if editing an attachment number
		final Set<INumberRange> universalRanges = mapNumberRanges.get("universal");
		if (universalRanges != null)
		{
			for (final INumberRange numberRange : universalRanges)
			{
				if (editDocumentNr && numberRange.getName().equals("universal"))
				{
					resultSet.add(numberRange);
				}
				else if (!editDocumentNr && numberRange.getName().equals("universal attachment"))
				{
					resultSet.add(numberRange);
				}
			}
		}

		return resultSet;
	}

	//--------------------------------------------------------------------------------------------

	/**
	 * Can be used to force a cache reset.
	 */
	public void resetNumberRangesCache()
	{
		// synchronous server request to fetch the NR
		m_cachedNumberRanges = updateNumberRanges();
	}

	//--------------------------------------------------------------------------------------------

	private Map<String, Set<INumberRange>> getNumberRangesCore()
	{
		// Example: after a fetch at time t, a call at t + 120000 still uses the cache, and one at
		// t + 120001 refetches.
		if (System.currentTimeMillis() - m_lastNRUpdateTime > NUMBER_RANGE_CACHE_TIME)
		{
			// synchronous server request to fetch the NR
			m_cachedNumberRanges = updateNumberRanges();
		}

		return m_cachedNumberRanges;
	}

	//--------------------------------------------------------------------------------------------


	public boolean isDocNumInNumberRangeEditable(final IDocumentDefinition def, final String docNum)
	{
		boolean isEditable = false;

		if (def != null)
		{
			IEDDNode docnumNode = def.getDocnumNode();
			if (docnumNode != null)
			{
				final String key = docnumNode.getAutonumber();
				if (key != null)
				{
					// true restricts the search to document-usage ranges.
					final Set<INumberRange> numberRanges = getNumberRangesByKey(key, true);

					if (numberRanges != null)
					{
						for (Iterator<INumberRange> iterator = numberRanges.iterator(); !isEditable && iterator.hasNext();)
						{
							INumberRange nr = iterator.next();

							// The document number bounds and the write privilege must both hold on
							// the same range. The loop ends at the first range meeting both.
							isEditable = nr.isNumberWithinRange(docNum) && m_numberRangeService.isNumberRangeEditable(nr);
						}
					}
				}
			}
		}

		return isEditable;
	}
	
	//--------------------------------------------------------------------------------------------

	public boolean isDocumentCreateable(final IDocumentDefinition def)
	{
		String key;
		
		// def must be non-null here, unlike in the other checks. Without a docnum node the
		// universal key is used, and a null autonumber is passed on as the key.
		IEDDNode docnumNode = def.getDocnumNode();
		if (docnumNode == null)
		{
			key = "universal";
		}
		else
		{
			key = docnumNode.getAutonumber();
		}
		return doesNumberRangeExistForKey(key);
	}
	
	
	public boolean doesNumberRangeExistForKey(final String key)
	{
		boolean isCreatable = false;

		final Set<INumberRange> numberRanges = getNumberRangesByKey(key, true);

		if (numberRanges != null)
		{
			for (Iterator<INumberRange> iterator = numberRanges.iterator(); !isCreatable && iterator.hasNext();)
			{
				INumberRange nr = iterator.next();

				// Only the create privilege is checked, not any number. A range with no create
				// privilege set counts as creatable, and an empty set yields false.
				isCreatable = m_numberRangeService.isNumberRangeCreatable(nr);
			}
		}

		return isCreatable;
	}

	public boolean hasNumberRangePermissionsToCreateFromTemplate(final IDocumentDefinition def, final String docNum)
	{
		boolean isCreatable = false;
		if (def != null)
		{
			// First check permissions to create template in NumberRange
			IEDDNode docnumNode = def.getDocnumNode();
			
			if (docnumNode != null)
			{
				final String key = docnumNode.getAutonumber();
				if (key != null)
				{
					final Set<INumberRange> numberRanges = getNumberRangesByKey(key, true);

					if (numberRanges != null)
					{
						for (Iterator<INumberRange> iterator = numberRanges.iterator(); !isCreatable && iterator.hasNext();)
						{
							INumberRange nr = iterator.next();

							isCreatable = nr.isNumberWithinRange(docNum) && m_numberRangeService.canCreateTemplateInNumberRange(nr);
						}
					}
				}
			}
			// The second stage runs only if a source range allowed template use. It checks the
			// template target definition through isDocumentCreateable, whose key falls back to
			// universal.
			if (isCreatable)
			{
				// Second, check permissions of target document creation
				isCreatable = isDocumentCreateable(def.getTemplateTargetDocDef());
			}
		}

		return isCreatable;
	}
	
	
	public boolean isDocNumInNumberRangeCreatable(final IDocumentDefinition def, final String docNum)
	{
		boolean isCreatable = false;

		if (def != null)
		{
			IEDDNode docnumNode = def.getDocnumNode();
			if (docnumNode != null)
			{
				final String key = docnumNode.getAutonumber();
				if (key != null)
				{
					final Set<INumberRange> numberRanges = getNumberRangesByKey(key, true);

					if (numberRanges != null)
					{
						for (Iterator<INumberRange> iterator = numberRanges.iterator(); !isCreatable && iterator.hasNext();)
						{
							INumberRange nr = iterator.next();

							isCreatable = nr.isNumberWithinRange(docNum) && m_numberRangeService.isNumberRangeCreatable(nr);
						}
					}
				}
			}
		}

		return isCreatable;
	}

	public boolean isDocNumInNumberRangeDeletable(final IDocumentDefinition def, final String docNum)
	{
		boolean isDeletable = false;

		if (def != null)
		{
			IEDDNode docnumNode = def.getDocnumNode();
			if (docnumNode != null)
			{
				final String key = docnumNode.getAutonumber();
				if (key != null)
				{
					final Set<INumberRange> numberRanges = getNumberRangesByKey(key, true);

					if (numberRanges != null)
					{
						for (Iterator<INumberRange> iterator = numberRanges.iterator(); !isDeletable && iterator.hasNext();)
						{
							INumberRange nr = iterator.next();

							isDeletable = nr.isNumberWithinRange(docNum) && m_numberRangeService.isNumberRangeDeletable(nr);
						}
					}
				}
			}
		}

		return isDeletable;
	}
	
	
	public boolean hasValidDocumentNumberRanges(final IDocumentDefinition def)
	{
		boolean hasValidNumberRanges = false;

		if (def != null)
		{
			IEDDNode docnumNode = def.getDocnumNode();
			if (docnumNode != null)
			{
				final String key = docnumNode.getAutonumber();
				if (key != null)
				{
					final Set<INumberRange> numberRanges = getNumberRangesByKey(key, true);

					if (numberRanges != null)
					{
						for (Iterator<INumberRange> iterator = numberRanges.iterator(); !hasValidNumberRanges && iterator.hasNext();)
						{
							INumberRange nr = iterator.next();
							// Any range with status valid is enough; exhausted ranges alone give
							// false.
							hasValidNumberRanges = nr.getNumberRangeStatus() == NumberRangeStatus.valid;
						}
					}
				}
			}
		}

		return hasValidNumberRanges;
	}
	
	//--------------------------------------------------------------------------------------------

	public String getNumberRangeForKey(String numberRangeKey)
	{
		return m_KeyNumberRange.get(numberRangeKey);
	}

	public void setNumberRangeForKey(String numberRangeKey, String numberRangeName)
	{
		m_KeyNumberRange.put(numberRangeKey, numberRangeName);
	}

	public void clearNumberRangeForKey()
	{
		m_KeyNumberRange.clear();
	}

	//--------------------------------------------------------------------------------------------

	public List<String> getExistingNumberRangeKeys(final EDDModel model)
	{
		final List<String> numberRangesWithExistingKeysOnServer = new ArrayList<String>();

		// --- number ranges on server
		for (final String key : getNumberRangesCore().keySet())
		{
			// Empty keys are skipped, so a range stored under the empty key is not listed.
			if (!key.isEmpty())
			{
				numberRangesWithExistingKeysOnServer.add(key);
			}
		}

		// --- autonumbers from data defs
		for (final AbstractDataType def : model.getDocDefManager().getDocNumberDataTypes())
		{
			String key = def.getAutonumber();
			if (!key.isEmpty())
			{
				// The contains check keeps each key once when a data type's autonumber already
				// came from the server.
				if (!numberRangesWithExistingKeysOnServer.contains(key))
				{
					numberRangesWithExistingKeysOnServer.add(key);
				}
			}
		}

		// sort numberRanges by keys
		Collections.sort(numberRangesWithExistingKeysOnServer, new Comparator<String>()
		{
			@Override
			public int compare(String o1, String o2)
			{
				// Sorts in case-insensitive order; for example b, A, c sorts to A, b, c.
				return o1.compareToIgnoreCase(o2);
			}
		});

		return numberRangesWithExistingKeysOnServer;
	}

	//--------------------------------------------------------------------------------------------

	private Map<String, Set<INumberRange>> updateNumberRanges()
	{
		// If this fetch throws, neither the timestamp nor the cache is updated, so the next lookup
		// tries again.
		Map<String, Set<INumberRange>> nrs = m_numberRangeService.getNumberRanges(NumberRangeScope.user);
		// The timestamp is taken after the fetch returns, so the two-minute window counts from the
		// end of the request.
		m_lastNRUpdateTime = System.currentTimeMillis();
		return nrs;
	}

	//--------------------------------------------------------------------------------------------
}
