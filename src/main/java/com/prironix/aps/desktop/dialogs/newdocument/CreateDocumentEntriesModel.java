package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.edp.desktop.preferences.CreateDocumentEntry;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Model class that stores the information for help in the creation of documents. 
 * <br />See class {@link CreateDocumentEntry} for more information
 * <ul>
 * <li>Document types last used as template for creating a document</li>
 * <li>Favorites set by the user</li>
 * </ul>
 * 
 */
public class CreateDocumentEntriesModel
{
    /**
     * EDPPreferenceStore used for persisting the information of the document types and templates. Caches are held by
     * the members of this class.
     */
    private final EDPDesktopPreferenceStore m_EdpPreferenceStore;
    
    /**
     * Set with recently used document type/template information.
     * @see CreateDocumentEntry
     */
    private Set<CreateDocumentEntry> m_LastUsedCreateDocEntriesCache;

    /**
     * Set with favorite document type/template information.
     * The whole set is written back to the preference store on each change.<br />
     * @see CreateDocumentEntry
     */
    private Set<CreateDocumentEntry> m_FavoriteDocEntriesCache;

    /**
     * Cached document type of a new document/template.
     */
    private CreateDocumentEntry m_LastUsedCreateDocEntryCache;

    /**
     * Initialization of the default values.
     */
    public CreateDocumentEntriesModel()
    {
        // The store is fetched once here. Every cache below starts as null and is filled from this
        // store on first use, so constructing the model loads nothing.
        m_EdpPreferenceStore = EDPDesktopPreferenceStore.getInstance(); 
    }
    
    /**
     * Gives the document types and templates used for the creation of documents.<br />    
     * The cache is loaded on demand as soon as this method is called the first time.
     * @return Created or copied document types and templates of recently used document definitions.
     */
    public Set<CreateDocumentEntry> getLastUsedCreateDocumentEntries()
    {
        // Loaded only on the first call. Later calls reuse the cached set without asking the store
        // again.
        if(m_LastUsedCreateDocEntriesCache == null)
        {
            m_LastUsedCreateDocEntriesCache = m_EdpPreferenceStore.getLastUsedCreateDocumentEntries();
        }

        // The cache is wrapped read-only so callers cannot change it. The wrapper is a view, so it
        // still shows later changes made to the cached set.
        return Collections.unmodifiableSet(m_LastUsedCreateDocEntriesCache);
    }
    
    /**
     * Gives the document type and template used at last for the last created document.<br />    
     * The cache is loaded on demand as soon as this method is called the first time.
     * @return Created or copied document type and template for a new document. Might be null, if not present.
     */
    public CreateDocumentEntry getLastUsedCreateDocumentEntry()
    {
        if(m_LastUsedCreateDocEntryCache == null)
        {
            // This goes through the getter so the set cache is loaded if it is still null.
            final Set<CreateDocumentEntry> lastUsedCreateDocEntries = getLastUsedCreateDocumentEntries();
            if(!lastUsedCreateDocEntries.isEmpty())
            {
                // The first element in iteration order is taken, so which entry this is depends on
                // the order of the set the store returns. An empty set leaves the cache null, and
                // the lookup is tried again on the next call.
                m_LastUsedCreateDocEntryCache = lastUsedCreateDocEntries.iterator().next();
            }
        }

        return m_LastUsedCreateDocEntryCache;
    }

    /**
     * Gives the created or copied document types and templates of recently used document definitions for a specific groupName.
     * The information is filtered from the result of {@link #getLastUsedCreateDocumentEntries()}.
     * @param groupName Condition for the group a document type must belong to to be returned by this method.
     * @return Recently used document types and templates for the new document dialog. Might be empty but is never null.
     */
    public Set<CreateDocumentEntry> getLastUsedCreateDocumentEntries(final String groupName)
    {
        // A LinkedHashSet keeps the order of the source set. A new set is built on every call, so
        // callers may modify the result.
        Set<CreateDocumentEntry> groupLastUsedCreateDocEntries = new LinkedHashSet<>();
        
        final Set<CreateDocumentEntry> lastUsedCreateDocEntries = getLastUsedCreateDocumentEntries();
        for(CreateDocumentEntry lastUsedCreateDocEntry : lastUsedCreateDocEntries)
        {
            // Every entry must have a non-null group name. A null groupName matches nothing, so
            // the result is empty.
            if(lastUsedCreateDocEntry.getGroupName().equals(groupName))
            {
                groupLastUsedCreateDocEntries.add(lastUsedCreateDocEntry);
            }
        }

        return groupLastUsedCreateDocEntries;
    }
    
    /**
     * Adds a new document type with template for recently used documents.<br />    
     * The last used document type and template is additionally stored to {@link #m_LastUsedCreateDocEntryCache}.<br />
     * The cache is not loaded on demand (as opposed to most other getters) in this method.
     * @param lastUsedCreateDocEntry Document type and template representing a new entry on the list. Must not be null.
     */
    public void addLastUsedCreateDocumentEntry(final CreateDocumentEntry lastUsedCreateDocEntry)
    {
        // Store document definition and template additionally within cache variable for quick use.
        m_LastUsedCreateDocEntryCache = lastUsedCreateDocEntry;

        // Store document definition and template within preference store.
        m_EdpPreferenceStore.addLastUsedCreateDocumentEntry(lastUsedCreateDocEntry);
    }

    /**
     * Checks if the passed document type with template is marked as favorite in {@link #getFavoriteCreateDocumentEntries()}.
     * @param createDocEntry Document type and template to be checked.
     * @return True, if the document type with template is marked as favorite in {@link #getFavoriteCreateDocumentEntries()}.<br />
     * False otherwise.
     */
    public boolean containsFavoriteCreateDocumentEntry(final CreateDocumentEntry createDocEntry)
    {
        // This goes through the getter so the favorites are loaded on first use. Matching relies
        // on equals and hashCode of CreateDocumentEntry.
        return getFavoriteCreateDocumentEntries().contains(createDocEntry);
    }

    /**
     * Removes a document type with template from favorites.<br />
     * See also {@link #addFavoriteCreateDocumentEntry(CreateDocumentEntry)}.
     * @param favoriteDocEntry Document type and template identifying a favorite object to be removed. Must not be null.
     */
    public void removeFavoriteCreateDocumentEntry(final CreateDocumentEntry favoriteDocEntry)
    {
        // The lazy load is repeated here because the private getter returns an unmodifiable view,
        // which cannot be changed.
        if(m_FavoriteDocEntriesCache == null)
        {
            m_FavoriteDocEntriesCache = m_EdpPreferenceStore.getFavoriteCreateDocumentEntries();
        }

        m_FavoriteDocEntriesCache.remove(favoriteDocEntry);
        // The whole set is written back after each change, even when the entry was not present and
        // nothing was removed.
        m_EdpPreferenceStore.setFavoriteCreateDocumentEntries(m_FavoriteDocEntriesCache);
    }
        
    /**
     * Adds a new document type with template to the favorite objects.<br />
     * See also {@link #removeFavoriteCreateDocumentEntry(CreateDocumentEntry)}.
     * @param favoriteDocEntry Document type and template identifying a favorite object to be added. Must not be null.
     */
    public void addFavoriteCreateDocumentEntry(final CreateDocumentEntry favoriteDocEntry)
    {
        if(m_FavoriteDocEntriesCache == null)
        {
            m_FavoriteDocEntriesCache = m_EdpPreferenceStore.getFavoriteCreateDocumentEntries();
        }

        // Adding an entry that is already present leaves the set unchanged, but the set is still
        // written back.
        m_FavoriteDocEntriesCache.add(favoriteDocEntry);
        m_EdpPreferenceStore.setFavoriteCreateDocumentEntries(m_FavoriteDocEntriesCache);
    }
    
    /**
     * Gives all document types and templates marked as favorites that can be used for the creation of documents.<br />
     * The cache is loaded on demand as soon as this method is called the first time.
     * @return Favorites as unmodifiable set. 
     */
    private Set<CreateDocumentEntry> getFavoriteCreateDocumentEntries()
    {
        if(m_FavoriteDocEntriesCache == null)
        {
            m_FavoriteDocEntriesCache = m_EdpPreferenceStore.getFavoriteCreateDocumentEntries();
        }

        // A read-only view, so favorites change only through the add and remove methods, which
        // also persist them.
        return Collections.unmodifiableSet(m_FavoriteDocEntriesCache);
    }
}
