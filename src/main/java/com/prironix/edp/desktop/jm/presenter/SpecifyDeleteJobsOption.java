package com.prironix.edp.desktop.jm.presenter;

/**
 * This class describes which jobs should be 
 * deleted.
 *
 */
public class SpecifyDeleteJobsOption {
    
    private boolean m_bAll;
    private int     m_iTimeLimitIndex;

    public SpecifyDeleteJobsOption() {
        super();
        // A new option does not delete all jobs. It selects by time limit index 0.
        m_bAll = false;
        m_iTimeLimitIndex = 0;
    }

    /**
     * If true, all jobs will be deleted. If false, it depends
     * on the time limit index {@link #getTimeLimitIndex()}.
     * 
     *
     */
    public boolean isAll() {
        return m_bAll;
    }
    
    /**
     * Determines if all jobs will be deleted or not.
     * 
     * @param bAll true to delete all jobs
     */
    public void setAll(boolean bAll) {
        m_bAll = bAll;
    }
    
    /**
     * @return the time limit index
     */
    public int getTimeLimitIndex() {
        return m_iTimeLimitIndex;
    }
    
    /**
     * @param iTimeLimitIndex the time limit index
     */
    public void setTimeLimitIndex(int iTimeLimitIndex) {
        // The index is stored without a range check. It is only used when isAll() is false.
        m_iTimeLimitIndex = iTimeLimitIndex;
    }
}
