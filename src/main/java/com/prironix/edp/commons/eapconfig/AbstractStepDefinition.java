/*
 * Base for configured pipeline steps. It holds a name and an active flag that are fixed at
 * construction, plus an error directory name that can be changed, while each subclass supplies its
 * step type. toString joins type and name, for example "stPrepare:Main".
 */
package com.prironix.edp.commons.eapconfig;

public abstract class AbstractStepDefinition 
{
    private final String m_strStepName;
    private final boolean m_bActive;
    /**
     * Null until setErrorDirName is called; the constructor does not set it.
     */
    private String m_strErrorDirName;
	
    public AbstractStepDefinition (final String strName, final boolean bActive)
    {
        this.m_strStepName = strName;
        this.m_bActive = bActive;
    }
	
    public String getName ()
    {
        return this.m_strStepName;
    }

    public boolean isActive ()
    {
        return this.m_bActive;
    }
	
    public abstract StepTypeEnum getType ();
	
    @Override
    public String toString ()
    {
        return this.getType() + ":" + this.getName (); 
    }
	
    public void setErrorDirName (final String errorDirName) 
    {
        this.m_strErrorDirName = errorDirName;
    }

    public String getErrorDirName() 
    {
        return this.m_strErrorDirName;
    }
}
