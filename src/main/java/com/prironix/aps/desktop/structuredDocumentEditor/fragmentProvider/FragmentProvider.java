package com.prironix.aps.desktop.structuredDocumentEditor.fragmentProvider;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.ui.webView.IHTMLFragmentProvider;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides the Fragment Content to
 * fill an HTML-Viewer with Help-Text from Schema.
 */
public class FragmentProvider implements IHTMLFragmentProvider {

    /** Reference to the editor, the help is currently displayed for.*/
    private StructuredDocumentEditor m_currentEditor = null;

    /** Variable for the denotation of an element, in the help text */
    private static final String DENOTATION_ELEMENT_TEXT_VARIABLE = "${Denotation}";

    /** Variable for the description of an element, in the help text */
    private static final String DESCRIPTION_ELEMENT_TEXT_VARIABLE = "${Description}";

    /** Variable for the name of an element, in the help text */
    private static final String NAME_ELEMENT_TEXT_VARIABLE = "${Name}";

    /** Variable for the maximum occurences of an element, in the help text */
    private static final String MAXOCCURENCES_ELEMENT_TEXT_VARIABLE = "${MaxOccurences}";

    /** Variable for the minimal occurences element has to occur in a document, in the help text */
    private static final String MINOCCURENCES_ELEMENT_TEXT_VARIABLE = "${MinOccurences}";

    /** Variable for the Datatype of an element, in the help text */
    private static final String DATATYPE_ELEMENT_TEXT_VARIABLE = "${Datatype}";

    /** Variable for the required state of an element, in the help text */
    private static final String REQUIRED_ELEMENT_TEXT_VARIABLE = "${Required}";

    /** Description of an element, that is mandatory in an schema */
    private static final String REQUIRED = Messages.getInstance().getStaticText("ApplicationHelpView_required"); //$NON-NLS-1$

    /** Description of an element, that is optional in an schema */
    private static final String OPTIONAL = Messages.getInstance().getStaticText("ApplicationHelpView_optional"); //$NON-NLS-1$

    /** Default help-text, if no help-text is found in the schema */
    private static final String NO_HELP = Messages.getInstance().getStaticText("ApplicationHelpView_default_help"); //$NON-NLS-1$

    /** Text that is shown, if nothing is selected within the StructuredDocumentView */
    private static final String NO_SELECTION = Messages.getInstance()
            .getStaticText("ApplicationHelpView_no_element_selected"); //$NON-NLS-1$

    /**
     * Pattern to match optional target="..." part of link.
     * Note that the groupings allow to merge everything without the target="..." part..
     */
    private static final Pattern TARGET_PATTERN = Pattern.compile("(<a .*?)(target=\".*?\")(.*?>)"); //$NON-NLS-1$


    /**
     * Pattern to match a HTML anchor: &lt;a href&gt;..&lt/a&gt;
     */
    private static final Pattern ANCHOR_PATTERN = Pattern.compile("<a .*?>"); //$NON-NLS-1$





    /**
     * Falls back to the no-selection text when no editor is set or nothing is selected in it.
     */
    public String getFragmentContent() {
        if (m_currentEditor == null) {
            return NO_SELECTION;
        }

        IEDNode node = m_currentEditor.getSelectedElement();
        if (node == null) {
            return NO_SELECTION;
        }

        IEDDNode defNode = node.getDefinition();
        String strHelpFragment = defNode.getHelpText();
        // Empty help text yields the bundle's default help, with the element variables still
        // substituted.
        if (strHelpFragment.isEmpty()) {
            String strLang = Locale.getDefault().getLanguage();
            return getDefaultHelp(defNode, strLang);
        }
        //Change every anchor to only open in new page
        strHelpFragment = changeAnchorTagsToPopup(strHelpFragment);

        // Anchors are rewritten before substitution, so anchors that arrive through substituted
        // values such as the description keep their own target.
        return substituteElementVariables(strHelpFragment, defNode);
    }

    /**
     * Returns the default Help/
     * @param defNode if correspondig schema element.
     * @param strLangCode the locale for the help.
     * @return Fragment that is used if no help is given
     */
    public String getDefaultHelp(final IEDDNode defNode, final String strLangCode) {
        return substituteElementVariables(NO_HELP, defNode);
    }

    /**
     * Sets the document the help is displayed for.
     * @param curentEditor
     */
    public void setDocument(StructuredDocumentEditor curentEditor) {
        // Passing null makes the fragment fall back to the no-selection text.
        this.m_currentEditor = curentEditor;
    }

    /**
     * This method takes the variables given in the Fragment/Help text in the schema
     * and replaces it with the corresponding element values of the element, the help text was taken from.
     * Note that the method does *not* cache the values.
     *
     * @param strHelp of selected element which will get build by this method.
     * @param defNode
     * @return the build fragment with placed variables.
     */
    private String substituteElementVariables(final String strHelp, final IEDDNode defNode) {
        String strHelpFragementWithSubstitutions = strHelp;

        // Each placeholder below is replaced by a value or by an empty string, so none is left
        // visible.
        if (!defNode.getLabel().isEmpty()) {
            strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions.replace(
                    NAME_ELEMENT_TEXT_VARIABLE,defNode.getLabel());
        } else {
            strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions.replace(NAME_ELEMENT_TEXT_VARIABLE, "");
        }

        // The qualified name is shown in parentheses only when it differs from the label. For
        // example, label "Street" with qName "adr:street" gives "(adr:street)".
        if (!defNode.getQName().isEmpty() && !defNode.getQName().equals(defNode.getLabel())) {
            strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions.replace(
                    DENOTATION_ELEMENT_TEXT_VARIABLE, "("+defNode.getQName()+")");
        } else {
            strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions
                .replace(DENOTATION_ELEMENT_TEXT_VARIABLE, "");
        }

        // A minimum of one or more marks the element as required. Zero means optional.
        if (defNode.getMin() >= 1) {
            strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions.replace(REQUIRED_ELEMENT_TEXT_VARIABLE,
                    REQUIRED);
        } else {
            strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions.replace(REQUIRED_ELEMENT_TEXT_VARIABLE,
                    OPTIONAL);
        }

        //get description
        //Do NOT use the description if it is empty, its equal to the label or equal to the qName.
        if (!defNode.getDescription().isEmpty() && !defNode.getDescription().equals(defNode.getLabel())
                && !defNode.getDescription().equals(defNode.getQName())) {
            strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions.replace(
                    DESCRIPTION_ELEMENT_TEXT_VARIABLE, defNode.getDescription());
        } else {
            strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions
                .replace(DESCRIPTION_ELEMENT_TEXT_VARIABLE, "");
        }

        strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions
            .replace(MINOCCURENCES_ELEMENT_TEXT_VARIABLE, String.valueOf(defNode.getMin()));

        strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions
            .replace(MAXOCCURENCES_ELEMENT_TEXT_VARIABLE, String.valueOf(defNode.getMax()));

        // Only AbstractDocDefNode supplies a data type. For other nodes ${Datatype} is replaced
        // by an empty string.
        if (defNode instanceof AbstractDocDefNode) {
            strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions
                .replace(DATATYPE_ELEMENT_TEXT_VARIABLE,
                        String.valueOf((((AbstractDocDefNode) defNode).getDataType().getLabel())));
        } else {
            strHelpFragementWithSubstitutions = strHelpFragementWithSubstitutions
                .replace(DATATYPE_ELEMENT_TEXT_VARIABLE, "");
        }

        return strHelpFragementWithSubstitutions;

    }

    /**
     * Changes the anchor &lt;a href&gt;s in the fragment to open in new page.
     * An existing target attribute is replaced by target="_blank",
     * anchors without target attribute get target="_blank" appended.
     *
     * @param strFragment the fragment with the helptext
     * @return the html with all anchors pointing to external pages.
     */
    private String changeAnchorTagsToPopup(final String strFragment) {

        String strCorrectedFragment = strFragment;

        // Only a lowercase "<a" followed by a space is recognised. Without DOTALL, a tag broken
        // across lines is not matched.
        Matcher matcher = ANCHOR_PATTERN.matcher(strFragment);
        while (matcher.find()) {
            String strCorrectedLink = null;
            String strLink = matcher.group();
            Matcher targetMatcher = TARGET_PATTERN.matcher(strLink);
            // This needs the whole tag to carry a double-quoted target. Group 1 keeps the
            // preceding space, so <a href="x" target="y"> becomes <a href="x"  target="_blank">
            // with two spaces.
            if (targetMatcher.matches()) {
                //replace:
                strCorrectedLink = targetMatcher.replaceFirst("$1 target=\"_blank\"$3");
            } else {
                //no target matches, replace
                strCorrectedLink = strLink.substring(0, strLink.length() - 1) + " target=\"_blank\""
                        + strLink.substring(strLink.length() - 1);
            }

            // Without a target, the attribute goes before the closing '>', so <a href="x"> becomes
            // <a href="x" target="_blank">. Replacing by text rewrites every identical anchor on
            // its first hit, and later hits of the same anchor find nothing left to change.
            strCorrectedFragment = strCorrectedFragment.replace(strLink, strCorrectedLink);
        }
        return strCorrectedFragment;
    }

}
