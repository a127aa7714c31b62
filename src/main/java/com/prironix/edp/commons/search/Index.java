/*
 * Describes one search index: its key, the suggest key, a display name, exact and hidden flags, a
 * tree flag, and its class, comparator and policy. Every shorter constructor chains down to the
 * nine-argument one, filling gaps with defaults. All fields are fixed at construction except the
 * tree flag, which setTreeIndex can change later.
 */
package com.prironix.edp.commons.search;

public class Index {

    private final String m_strKey;
    private final String m_strSuggestKey;
    private final String m_strDisplayName;
    private final boolean m_bExact;
    private final boolean m_bHidden;
    private final IndexClass m_IdxClass;
    private final IndexComparator m_IdxComp;
    private final IndexPolicy m_IdxState;
    /**
     * The only non-final field, so isTreeIndex can return a different value from the one passed to
     * the constructor.
     */
    private boolean m_bTreeIndex;

    public Index(String key, String suggestKey, String displayName, boolean isExact, boolean isHidden, boolean isTree, IndexClass idxClass, IndexComparator idxComp, IndexPolicy idxState) {
        m_strKey = key;
        // A null suggestKey falls back to key. Every constructor without a suggestKey parameter
        // passes null, so the suggest key equals the key in those cases.
        if (null == suggestKey) {
            m_strSuggestKey = key;
        } else {
            m_strSuggestKey = suggestKey;
        }
        m_strDisplayName = displayName;
        m_bExact = isExact;
        m_bHidden = isHidden;
        m_bTreeIndex = isTree;
        m_IdxClass = idxClass;
        m_IdxComp = idxComp;
        m_IdxState = idxState;
    }

    public Index(String key, String displayName, boolean isExact, boolean isHidden, boolean isTree, IndexClass idxClass, IndexComparator idxComp, IndexPolicy idxState) {
        this(key, null, displayName, isExact, isHidden, isTree, idxClass, idxComp, idxState);
    }

    public Index(String key, String displayName, boolean isExact, boolean isHidden, boolean isTree, IndexClass idxClass, IndexComparator idxComp) {
        // Without an explicit policy, the index gets IndexPolicy.isFree.
        this(key, null, displayName, isExact, isHidden, isTree, idxClass, idxComp, IndexPolicy.isFree);
    }

    public Index(String key, String displayName, boolean isExact, boolean isHidden, boolean isTree) {
        // Defaults to class DESC and comparator GE, and then to policy isFree via the chained
        // constructor.
        this(key, displayName, isExact, isHidden, isTree, IndexClass.DESC, IndexComparator.GE);
    }

    public Index(String key, String suggestKey, String displayName, boolean isExact, boolean isHidden, IndexClass idxClass, IndexComparator idxComp, IndexPolicy idxState) {
        // This variant always sets the tree flag to false.
        this(key, suggestKey, displayName, isExact, isHidden, false, idxClass, idxComp, idxState);
    }

    public Index(String key, String displayName, boolean isExact, boolean isHidden) {
        this(key, displayName, isExact, isHidden, false);
    }

    public Index(String key, String displayName, boolean isExact) {
        this(key, displayName, isExact, false);
    }

    public Index(String key) {
        // Example: new Index("k") gives display name "k", exact, hidden, tree, DESC, GE, isFree
        // and suggest key "k".
        this(key, key, true, true, true);
    }

    public String getKey() {
        return m_strKey;
    }

    public String getSuggestKey() {
        return m_strSuggestKey;
    }

    public String getDisplayName() {
        return m_strDisplayName;
    }

    public boolean isExact() {
        return m_bExact;
    }

    public boolean isHidden() {
        return m_bHidden;
    }

    public boolean isTreeIndex() {
        return m_bTreeIndex;
    }

    /**
     *
     * @return IndexClass for given Index
     */
    public IndexClass getIndexClass() {
        return m_IdxClass;
    }

    /**
     *
     * @return IndexComparator for given Index
     */
    public IndexComparator getIndexComparator() {
        return m_IdxComp;
    }

    public void setTreeIndex(boolean isTree) {
        m_bTreeIndex = isTree;
    }

    public IndexPolicy getIndexPolicy() {
        return m_IdxState;
    }
}
