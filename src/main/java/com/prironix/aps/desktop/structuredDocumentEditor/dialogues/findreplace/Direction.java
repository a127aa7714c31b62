package com.prironix.aps.desktop.structuredDocumentEditor.dialogues.findreplace;

/**
 * 
 * Object storing the direction and if search should be wrapped.
 *
 */
public class Direction implements Comparable<Direction> {
    
    private boolean m_bForward = true;
    
    private boolean m_bWrapSearch = true;
    
    /**
     * Constructor
     * 
     * @param bForward
     * @param bWrapSearch
     */
    public Direction(boolean bForward, boolean bWrapSearch) {
        this.m_bForward = bForward;
        this.m_bWrapSearch = bWrapSearch;
    }
    
    /**
     * @return if searchForward
     */
    public boolean searchForward() {
        return this.m_bForward;
    }
    
    /**
     * @return if searchBackwards
     */
    public boolean searchBackward() {
        // There is no third state: backward is always the negation of forward.
        return !this.m_bForward;
    }
    
    /**
     * @return true if search should be wrapped
     */
    public boolean wrapSearch() {
        return this.m_bWrapSearch;
    }

    /**
     * Returns 0 only when both flags match and -1 for any difference, so the result works as an
     * equality test, not an ordering.
     */
    @Override
    public int compareTo(Direction anotherDirection) {
        
        int iRes = -1;
        
        if(anotherDirection.m_bForward == this.m_bForward && anotherDirection.m_bWrapSearch == this.m_bWrapSearch ) {
            iRes = 0;
        }
        
        return iRes;
    }
    
    
}
