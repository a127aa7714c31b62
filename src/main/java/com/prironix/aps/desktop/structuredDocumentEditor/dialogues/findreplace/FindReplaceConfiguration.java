package com.prironix.aps.desktop.structuredDocumentEditor.dialogues.findreplace;

import java.util.regex.Pattern;

/**
 * 
 * Configuration of find/replace actions.
 *
 */
public class FindReplaceConfiguration implements Comparable<FindReplaceConfiguration> {
    
    /**
     * Direction of find / replace action.
     */
    private Direction m_Direction;
    
    /**
     * Scope of find / replace action.
     */
    private Scope m_Scope;
    
    /**
     * Options for find / replace action.
     */
    private Options m_Options;
    
    /**
     * Find text-descriptor.
     */
    private String m_strDescriptor;
    
    /**
     * Replace string.
     */
    private String m_strReplace;
    
    /**
     * My find pattern.
     */
    private Pattern m_MyPattern = null;
    
    /**
     * Constructor.
     * 
     * @param direction
     * @param scope
     * @param options
     * @param strDescriptor
     * @param strReplace
     */
    public FindReplaceConfiguration(Direction direction,Scope scope,Options options,String strDescriptor,String strReplace) {
        super();
        
        this.m_Direction = direction;
        this.m_Scope = scope;
        this.m_Options = options;
        this.m_strDescriptor = strDescriptor;
        this.m_strReplace = strReplace;
    }
    
    /**
     * @return Direction of find action
     */
    public Direction getDirection() {
        return m_Direction;
    }

    /**
     * @return Scope of find action.
     */
    public Scope getScope() {
        return m_Scope;
    }

    /**
     * @return find options
     */
    public Options getOptions() {
        return m_Options;
    }

    /**
     * @return find text descriptor
     */
    public String getDescriptor() {
        return m_strDescriptor;
    }

    /**
     * @return replace string
     */
    public String getReplace() {
        return m_strReplace;
    }
    
    /**
     * @return pattern
     */
    public Pattern getFindPattern() {
        // Built once on first use and then cached. The fields never change after construction, so
        // the cached pattern stays in step with them.
        if(m_MyPattern==null) {
            createFindPattern();
        }
        return m_MyPattern;
    }
    
    /**
     * Creates pattern for find in other classes.
     */
    private void createFindPattern() {
        
        //"." also matches line terminators
        int iFlags = Pattern.DOTALL;
        // DOTALL, set above, lets the .* wildcards span line breaks in the searched text.
        if(!m_Options.isCaseSensitive()) {
            iFlags = iFlags | Pattern.CASE_INSENSITIVE;
        }
        
        // In regex mode only the DOTALL and case flags apply, and the whole-word and
        // whole-expression options are ignored. An invalid regex makes Pattern.compile throw
        // PatternSyntaxException.
        if(m_Options.useDescriptorAsRegex()) {
            //use descriptor directly as regex
            m_MyPattern = Pattern.compile(m_strDescriptor,iFlags);
        }else {
            //escape all characters except the asterisk wildcard
            StringBuilder sbPattern = prepareDescriptor();

            // Whole expression wins when it and whole word are both set. Without MULTILINE, ^ and
            // $ anchor the entire input, not single lines.
            if(m_Options.matchWholeExpression()) {
                //match whole expression
                sbPattern.insert(0, "^");
                sbPattern.append("$");
            }else if(m_Options.matchWholeWord()) {
                //match every word
                sbPattern.insert(0, "\\b");
                sbPattern.append("\\b");
            }//else: no flags set for matching anywhere
            
            m_MyPattern = Pattern.compile(sbPattern.toString(), iFlags);
        }
    }

    /**
     * Prepares the descriptor to be a regex in a matcher (escapes everything except asterisk and builds regex)
     * 
     * @return String Builder with converted descriptor as pattern
     */
    private StringBuilder prepareDescriptor() {
        StringBuilder sbPattern = new StringBuilder();
        //split at the asterisks, leading and trailing asterisks are added
        //to the pattern separately
        String[] literalParts = m_strDescriptor.split("\\*");
            
        // Quoting makes regex metacharacters such as "." or "?" match literally, so only the
        // asterisk becomes a wildcard.
        for(int i=0;i<literalParts.length;i++) {
            literalParts[i]=java.util.regex.Pattern.quote(literalParts[i]);
        }
            
        //append as regex again
        if(m_strDescriptor.startsWith("*")) {
            sbPattern.append(".*");
        }
            
        // Example: "ab*c" splits into "ab" and "c" and becomes \Qab\E.*\Qc\E. split drops trailing
        // empty parts, so for "ab*" the loop yields only \Qab\E and the endsWith step adds the
        // final .*.
        for(int i=0;i<literalParts.length;i++) {
            sbPattern.append(literalParts[i]);
            if(i<literalParts.length-1) {
                sbPattern.append(".*");
            }
        }
            
        if(m_strDescriptor.endsWith("*")) {
            sbPattern.append(".*");
        }
        
        return sbPattern;
    }

    @Override
    public int compareTo(FindReplaceConfiguration anotherConfig) {
        
        int iRes = -1;
        
        // Equal only when direction, options, scope and both strings all match. Otherwise the
        // result is -1, whatever the order.
        if(anotherConfig.m_Direction.compareTo(m_Direction)==0&&
                anotherConfig.m_Options.compareTo(m_Options)==0&&
                anotherConfig.m_Scope.compareTo(m_Scope)==0&&
                this.compareStrings(anotherConfig)==0) {
            iRes = 0;
        }

        return iRes;
    }

    /**
     * helper for comparing the strings of the config
     * 
     * @param anotherConfig to compare
     * @return 0 if own strings equal strings of other config else -1
     */
    private int compareStrings(FindReplaceConfiguration anotherConfig) {
        
        boolean bEqualDescriptors = false;
        boolean bEqualReplaces = false;
        
        
        // Two null strings count as equal. A null and a non-null string never do.
        if(anotherConfig.m_strDescriptor==null && this.m_strDescriptor==null) {
            bEqualDescriptors = true;
        }else if(anotherConfig.m_strDescriptor!=null && this.m_strDescriptor!=null && anotherConfig.m_strDescriptor.compareTo(this.m_strDescriptor)==0 ) {
            bEqualDescriptors = true;
        }
        
        if(anotherConfig.m_strReplace==null && this.m_strReplace==null) {
            bEqualReplaces = true;
        }else if(anotherConfig.m_strReplace!=null && this.m_strReplace!=null && anotherConfig.m_strReplace.compareTo(this.m_strReplace)==0) {
            bEqualReplaces = true;
        }
        
        if(bEqualDescriptors&&bEqualReplaces) {
            return 0;
        }else {
            return -1;
        }
    }

}
