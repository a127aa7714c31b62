/*
 * Pairs a morph type and extension with a target directory. A rule may also carry a test directory
 * and a regex pattern with its replacement text. requiresRegexReplacement depends only on whether
 * a pattern has been set, not on the replacement string. So a rule that has a pattern but no
 * replacement still reports true, and a rule that has a replacement but no pattern reports false.
 */
package com.prironix.edp.commons.eapconfig;

import java.util.regex.Pattern;

public class DistributionRule 
{		
    private final String m_strMorphType;
    private final String m_strExtension;
    private final String m_strTargetDir;
    private String m_strTestDir;
    private Pattern m_RegexMatch;
    private String m_strRegexReplace;
		
    public DistributionRule (final String strMorphType, final String strExtension, final String strTargetDir)
    {
        m_strMorphType = strMorphType;
        m_strExtension = strExtension;
        m_strTargetDir = strTargetDir;
    }
    
    public String getMorphType ()
    {
        return this.m_strMorphType;
    }

    public String getExtension ()
    {
        return this.m_strExtension;
    }

    public String getTargetDir ()
    {
        return this.m_strTargetDir;
    }
	
    public void setRegexMatch (final Pattern match)
    {
        m_RegexMatch = match;
    }
    
    public Pattern getRegexMatch ()
    {
        return m_RegexMatch;
    }
    
    public boolean requiresRegexReplacement ()
    {
        // A null pattern means no replacement; calling setRegexMatch(null) switches it off again.
        if (m_RegexMatch != null)
            return true;
        return false;
    }

    public void setRegexReplace (final String regexReplace)
    {
        m_strRegexReplace = regexReplace;
    }

    public String getRegexReplace () 
    {
        return this.m_strRegexReplace;
    }
    
    public void setTestDir (final String strTestDir)
    {
        this.m_strTestDir = strTestDir;
    }
    
    public String getTestDir ()
    {
        return this.m_strTestDir;
    }
}
