/*
 * Keeps the bulk-operation choices (delete, export, export description list, report, and where
 * results go) in sync between the page view and the BulkOperationExecutorParams model, and judges
 * whether they form a valid page. Report setup is held as presenter state: the selected report
 * configuration, the selected profile, a lazily loaded cache of report control documents keyed by
 * title, and the document picked from it. Callers select the configuration, then the profile, then
 * call getAvailableReportConfigDocTitle to fill the cache, and only then can setReportConfigDoc
 * resolve a title. Each selector clears the state that depends on it. updateModelFromView stores
 * the chosen document as a "type number" identifier built by getConfigDocDTDN.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter;

import com.prironix.aps.desktop.structuredDocumentEditor.part.DocumentHeader;
import com.prironix.aps.desktop.structuredDocumentEditor.request.GetRefDocsRequest;
import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperationResultDeploymentMethod;
import com.prironix.edp.commons.reporting.ControlDocumentUtils;
import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDefineWholeOperationPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Presenter for a WizardPage which shows choices for bulk operations.
 */
public class DefineWholeOperationPagePresenter {
    
    /**
     * Passed as the count argument of every GetRefDocsRequest built in getDocumentsBySearch.
     */
    private static final int CONFIG_DOC_MAX_COUNT = 200;

    /**
     * Orders the title cache case-insensitively, so "Sales" and "sales" are the same TreeMap key.
     * A null title would throw NullPointerException here, which is why processReportConfigDocs
     * never looks up a null title.
     */
    private class StringIgnoreCaseComparator implements Comparator<String> {
        
        @Override
        public int compare(
                final String str1,
                final String str2) {          
            return str1.compareToIgnoreCase(str2);      
        }
    }

    /**
     * The BulkOperation model
     */
    private final BulkOperationExecutorParams m_bulkOperation;

    /**
     * The view
     */
    private final IDefineWholeOperationPage m_wholeOperationPage;
    
    /**
     * Null until getAvailableReportConfigDocTitle loads it, and reset to null whenever the
     * configuration or profile changes, so a later call searches again.
     */
    private Map<String, DocumentHeader> m_availableRCDs; // Map title to RCD
    private IReportConfigurationInfo m_selectedReportConfiguration;
    private IParameterProfile m_selectedReportProfile;
    /**
     * Set only through setReportConfigDoc, and only while a profile and a loaded cache exist;
     * otherwise null.
     */
    private DocumentHeader m_selectedRCD;

    /**
     * Creates a presenter for the given view and model.
     * 
     * @param bulkOperation
     *            The BulkOperation model
     * @param wholeOperationPage
     *            The view
     * @param bEditMode <code>true</code> if a exists element is edited
     */
    public DefineWholeOperationPagePresenter(final BulkOperationExecutorParams bulkOperation, final IDefineWholeOperationPage wholeOperationPage, final boolean bEditMode) {

        m_bulkOperation = bulkOperation;    
        m_wholeOperationPage = wholeOperationPage;
    }

    public void updateModelFromView() {
        
        m_bulkOperation.getHandlerConfig().getBulkOperation().setBulkDelete(m_wholeOperationPage.isDelete());
        
        m_bulkOperation.getHandlerConfig().getBulkOperation().setBulkExport(m_wholeOperationPage.isExport());
        m_bulkOperation.getHandlerConfig().getBulkOperation().setBulkExportDesc(m_wholeOperationPage.isExportDescList());
        
        m_bulkOperation.getHandlerConfig().getBulkOperation().setBulkReport(m_wholeOperationPage.isReport());
        m_bulkOperation.getHandlerConfig().getBulkOperation().setBulkReportConfigID(m_wholeOperationPage.getReportConfigID());
        m_bulkOperation.getHandlerConfig().getBulkOperation().setBulkReportConfigProfileID(m_wholeOperationPage.getReportConfigProfileID());
        // The stored identifier is cleared only when no document is picked and the profile does
        // not fix one. Otherwise getConfigDocDTDN supplies it, and a profile-fixed identifier wins
        // even when a document was also picked.
        if ((m_selectedRCD == null) && !isReportConfigDocSetByReportConfigProfile())
            m_bulkOperation.getHandlerConfig().getBulkOperation().setBulkReportConfigDocDTDN(null);
        else
            m_bulkOperation.getHandlerConfig().getBulkOperation().setBulkReportConfigDocDTDN(getConfigDocDTDN());
        
        m_bulkOperation.getHandlerConfig().getBulkOperation().setBulkResultContainerName(m_wholeOperationPage.getContainerName());
        m_bulkOperation.getHandlerConfig().getBulkOperation().setBulkResultDeploymentMethod(m_wholeOperationPage.getDeploymentMethod());
    }

    public void updateViewFromModel() {
        
        m_wholeOperationPage.setTitle(Messages.getInstance().getStaticText("MassOperation_DefineWholeOperationPagePresenter_Title_Addition", 
                new Object[] {m_bulkOperation.getName()}));
        m_wholeOperationPage.setDescription(Messages.getInstance().getStaticText("MassOperation_DefineWholeOperationPagePresenter_Title_Message"));
        
        m_wholeOperationPage.setDelete(m_bulkOperation.getHandlerConfig().getBulkOperation().isBulkDelete());
        
        m_wholeOperationPage.setExport(m_bulkOperation.getHandlerConfig().getBulkOperation().isBulkExport());
        m_wholeOperationPage.setExportDescList(m_bulkOperation.getHandlerConfig().getBulkOperation().isBulkExportDesc());
        
        m_wholeOperationPage.setReport(m_bulkOperation.getHandlerConfig().getBulkOperation().isBulkReport());
        m_wholeOperationPage.setReportConfigID(m_bulkOperation.getHandlerConfig().getBulkOperation().getBulkReportConfigID());
        m_wholeOperationPage.setReportConfigProfileID(m_bulkOperation.getHandlerConfig().getBulkOperation().getBulkReportConfigProfileID());
        // The view receives the stored "type number" identifier, not a title;
        // getTitleForAvailableDTDN maps it back once the cache is loaded.
        m_wholeOperationPage.setReportConfigDoc(m_bulkOperation.getHandlerConfig().getBulkOperation().getBulkReportConfigDocDTDN());
        
        m_wholeOperationPage.setDeploymentMethod(m_bulkOperation.getHandlerConfig().getBulkOperation().getBulkResultDeploymentMethod());
        m_wholeOperationPage.setReportContainerName(m_bulkOperation.getHandlerConfig().getBulkOperation().getBulkResultContainerName());
    }


    /**
     * Returns if this WizardPage is valid. The following requirements must be fulfilled:
     * <ul>
     * <li>At least one checkbox must be selected.</li>
     * </ul>
     * 
     * @return The ValidationState of the validation
     */
    public ValidationState isPageValid() {

        // Delete alone is enough here; the report flag is judged separately below.
        boolean bPageValid = (m_wholeOperationPage.isDelete() || m_wholeOperationPage.isExport() || m_wholeOperationPage.isExportDescList());
       
        // When report is checked, its result replaces the earlier value, so a checked delete
        // cannot make up for an incomplete report setup.
        if(m_wholeOperationPage.isReport())
            bPageValid = reportConfigValid();
        
        // Any export or report also needs a valid result target; delete alone skips this check.
        // Example: delete and report checked, configuration and unqualified profile chosen, so the
        // report check gives true, and the page then depends on the deployment check.
        if((m_wholeOperationPage.isExport() || m_wholeOperationPage.isExportDescList() || m_wholeOperationPage.isReport()))
            bPageValid = bPageValid && deloymentConfigValid();

        if (bPageValid)
            return new ValidationState(ValidationState.STATUS_OK, "");

        return new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DefineWholeOperationPagePresenter_Error_NoOperationSelected"));
    }
    
    /**
     * InboxRoot and ServerArchive need no container name. InboxArchive needs a name FileUtils
     * accepts as a file name, and any other method, including null, needs one it accepts as a
     * folder name. A null or empty name fails both.
     */
    private boolean deloymentConfigValid() {
        
        boolean bValid = false;
        
        BulkOperationResultDeploymentMethod deploymentMethod = m_wholeOperationPage.getDeploymentMethod();
        if ((deploymentMethod == BulkOperationResultDeploymentMethod.InboxRoot) || (deploymentMethod == BulkOperationResultDeploymentMethod.ServerArchive)) {
            
            bValid = true;
        }
        else {
            String strContainerName = m_wholeOperationPage.getContainerName();
            if (strContainerName != null && !strContainerName.isEmpty()) {
                
                if (deploymentMethod == BulkOperationResultDeploymentMethod.InboxArchive)
                    bValid = FileUtils.isFilenameValid(strContainerName);
                else
                    bValid = FileUtils.isFoldernameValid(strContainerName);
            }
        }
        
        return bValid;
    }
    
    /**
     * Needs report checked and both configuration and profile selected. If the profile qualifies
     * for control documents, the profile must fix the document itself or one must have been picked
     * through setReportConfigDoc; an unqualified profile needs nothing more.
     */
    private boolean reportConfigValid() {
        
        boolean bValid = false;
        
        if(m_wholeOperationPage.isReport()) {
            
            if(m_selectedReportConfiguration != null && m_selectedReportProfile != null) {
            
                if(isReportProfileQualifiedForControlDocument()) {
                    
                    if(isReportConfigDocSetByReportConfigProfile())
                        bValid = true;
                    else
                        bValid = (m_selectedRCD != null);
                }
                else
                    bValid = true;
            }
            else
                bValid = false;
        }
        else
            bValid = false;
        
        return bValid;
    }
    
    /**
     * Matches the "type number" form built by getConfigDocDTDN exactly: doc type, one space, doc
     * number. The first match in case-insensitive title order wins. Returns null if the cache
     * is not loaded or nothing matches.
     */
    public String getTitleForAvailableDTDN(final String strDTDN) {

        if (m_availableRCDs == null) {
            
            return null;
        }
        
        // With the cache loaded, a null strDTDN throws NullPointerException at the equals call
        // below.
        final Iterator<Map.Entry<String, DocumentHeader>> it = m_availableRCDs.entrySet().iterator();
        while (it.hasNext()) {
            
            final Map.Entry<String, DocumentHeader> entry = it.next();
            
            final DocumentHeader docHeader = entry.getValue();
            if (strDTDN.equals(docHeader.getDocType() + " " + docHeader.getDocNumber())) {
                
                return entry.getKey();
            }
        }
        
        return null;
    }
    
    /**
     * Both selections feed the search descriptor, so without either the document list cannot be
     * built.
     */
    private boolean canDetermineReportConfigDoc() {
        if (m_selectedReportConfiguration == null) {
            
            return false;
        }
        if (m_selectedReportProfile == null) {
            
            return false;
        }
        return true;
    }
    
    /**
     * Returns the cached titles in case-insensitive order, loading the cache on the first call. An
     * empty array comes back without loading when configuration or profile is missing, when the
     * profile fixes the document, or when the profile's RCDIndex parameter is missing or empty;
     * the cache then stays null. Any search failure is rethrown as a plain Exception with a fixed
     * message, and the cache also stays null.
     */
    public String[] getAvailableReportConfigDocTitle() throws Exception {

        String[] availableRCDTitles = new String[0];
        if (m_availableRCDs == null) {
            
            if (!canDetermineReportConfigDoc()) {
                return availableRCDTitles;
            }

            final Map<String, String> params = m_selectedReportProfile.getParams();

            if (ControlDocumentUtils.isReportConfigDocSetByReportConfigProfile(m_selectedReportProfile)) {
                
                // RCD is set by profile
                return availableRCDTitles;
            }

            final String strRKDIndex = params.get("RCDIndex");
            if (strRKDIndex == null || strRKDIndex.isEmpty()) {
                
                return availableRCDTitles;
            }

            // RCD suche
            List<DocumentHeader> docHeaders;
            try {
                docHeaders = getDocumentsBySearch(strRKDIndex, ControlDocumentUtils.getReportConfigurationDocumentDescriptor(m_selectedReportConfiguration, m_selectedReportProfile, EDPSessionManager.getActiveSession().getUserID()));
            } catch (Exception e) {
                throw new Exception("Could not receive available control documents.");
            }

            m_availableRCDs = processReportConfigDocs(docHeaders);
        }

        if (m_availableRCDs != null) {
            
            final Set<String> titles = m_availableRCDs.keySet();
            // Passing the empty array lets toArray allocate one sized to the key set, filled in
            // key order.
            availableRCDTitles = titles.toArray(availableRCDTitles);
        }
        
        return availableRCDTitles;
    }
    
    /**
     * Opens a temporary session for one synchronous GetRefDocsRequest and logs it out in the
     * finally block, even if sending throws. The headers are read from the request after logout.
     * If no temporary session can be created, an empty list is returned rather than an error.
     */
    private List<DocumentHeader> getDocumentsBySearch(final String strIndex, final String strDescriptor) throws Exception {
        
        List<DocumentHeader> headers;
        
        final EDPSessionInfo temporarySessionInfo = EDPSessionManager.createTemporarySessionInfo();
        if (temporarySessionInfo != null) {
            
            final GetRefDocsRequest request = new GetRefDocsRequest(temporarySessionInfo, strIndex, strDescriptor, CONFIG_DOC_MAX_COUNT);
            final EdpsRequester<GetRefDocsRequest> requester = new EdpsRequester<GetRefDocsRequest>();
            try {
                requester.syncSendRequest(request);
            } finally {
                EDPSessionManager.logoutSession(temporarySessionInfo);
            }
            
            headers = request.getDocumentHeaders();
        }
        else {
            headers = Collections.emptyList();
        }
        return headers;
    }
    
    private Map<String, DocumentHeader> processReportConfigDocs(final List<DocumentHeader> documents) {
        
        final Map<String, DocumentHeader> availableRCDs = new TreeMap<String, DocumentHeader>(new StringIgnoreCaseComparator());
        final List<String> duplicateTitles = new ArrayList<String>();
        
        // A title seen twice, ignoring case, moves both documents to unique keys and is
        // remembered, so later repeats also get unique keys. Example: "Report" is stored under
        // "Report"; then "report" removes it and both are stored under their unique titles, and
        // "report" is recorded; then "REPORT" finds no key to remove but matches the record, so it
        // too gets a unique title.
        for (DocumentHeader doc : documents) {
            
            // The comparator cannot handle null keys
            final DocumentHeader existingDoc = (doc.getTitle() != null) ? availableRCDs.remove(doc.getTitle()) : null;
            if (existingDoc != null) {
                
                availableRCDs.put(getUniqueRCDTitle(existingDoc), existingDoc);
                availableRCDs.put(getUniqueRCDTitle(doc), doc);
                duplicateTitles.add(existingDoc.getTitle().toLowerCase());
            }
            else {
                
                // Untitled documents skip the duplicate handling and are always keyed by their
                // unique title.
                if (doc.getTitle() == null || doc.getTitle().isEmpty()) {
                    
                    availableRCDs.put(getUniqueRCDTitle(doc), doc);
                }
                else if (duplicateTitles.contains(doc.getTitle().toLowerCase())) {
                    
                    availableRCDs.put(getUniqueRCDTitle(doc), doc);
                }
                else {
                    
                    availableRCDs.put(doc.getTitle(), doc);
                }
            }
        }
        return availableRCDs;
    }
    
    /**
     * The search descriptor depends on the configuration, so the profile, cache and picked
     * document are all discarded.
     */
    public void setSelectedReportConfiguration(final IReportConfigurationInfo reportConfig)
    {
        m_selectedReportConfiguration = reportConfig;
        m_selectedReportProfile = null;
        m_availableRCDs = null;
        m_selectedRCD = null;
    }
    
    /**
     * Keeps the configuration but discards the cache and picked document, since the document
     * search uses the profile's parameters.
     */
    public void setSelectedReportProfile(final IParameterProfile reportProfile)
    {
        m_selectedReportProfile = reportProfile;
        m_availableRCDs = null;
        m_selectedRCD = null;
    }
    
    public boolean isReportProfileQualifiedForControlDocument()
    {
        return ControlDocumentUtils.isReportProfileQualifiedForReportConfigDocs(m_selectedReportProfile);
    }
    
    /**
     * Untitled documents get "type number", the same form getConfigDocDTDN builds; for example
     * type "X" and number "17" give "X 17". Titled ones get the localized message built from
     * title, type and number.
     */
    private String getUniqueRCDTitle(final DocumentHeader doc) {
        
        final StringBuilder sbUniqueTitle = new StringBuilder();
        if (doc.getTitle() == null || doc.getTitle().isEmpty()) {
            
            sbUniqueTitle.append(doc.getDocType());
            sbUniqueTitle.append(" ");
            sbUniqueTitle.append(doc.getDocNumber());
        }
        else {
            
            sbUniqueTitle.append(Messages.getInstance().getStaticText("MassOperation_DefineWholeOperationPagePresenter_Report_DocTitleWithDTAndDN", 
                    new Object[] { doc.getTitle(), doc.getDocType(), doc.getDocNumber()}));
        }
        
        return sbUniqueTitle.toString();
    }
    
    public boolean isReportConfigDocSetByReportConfigProfile() {
        
        if (m_selectedReportProfile == null) {
            
            return false;
        }
        
        return ControlDocumentUtils.isReportConfigDocSetByReportConfigProfile(m_selectedReportProfile);
    }
    
    /**
     * Turns the profile's fixed identifier, its RCDID parameter, into a display title through a
     * fresh search; null when there is no profile or no RCDID.
     */
    public String getSetConfigDocTitle() {
        
        if(m_selectedReportProfile == null) {
            return null;
        }
        
        final Map<String, String> params = m_selectedReportProfile.getParams();
        final String strDTDN = params.get("RCDID");
        if (strDTDN == null) {
            return null;
        }
        
        return getTitle(strDTDN);
    }
    
    /**
     * Searches index "xdbdtdn" for the identifier and formats the first hit. With no hit, or if
     * the search throws, the identifier itself is returned.
     */
    private String getTitle(final String strDTDN) {
        
        String strTitle = strDTDN;
        
        try {
            
            final List<DocumentHeader> docHeaders = getDocumentsBySearch("xdbdtdn", strDTDN);
            if (docHeaders.size() >= 1) {
                
                final DocumentHeader docHeader = docHeaders.get(0);
                strTitle = Messages.getInstance().getStaticText("MassOperation_DefineWholeOperationPagePresenter_Report_DocTitleWithDTAndDN", 
                        new Object[] { docHeader.getTitle(), docHeader.getDocType(), docHeader.getDocNumber()});
            }
        } catch (Exception e) {
            
            // Fall back to the DTDN as title
        }
        
        return strTitle;
    }

    /**
     * The profile-fixed identifier wins; otherwise the picked document's type and number joined by
     * one space are used; null if neither exists.
     */
    public String getConfigDocDTDN() {
        
        String strDTDN = null;
        
        if (isReportConfigDocSetByReportConfigProfile()) {
            
            final Map<String, String> params = m_selectedReportProfile.getParams();
            strDTDN = params.get("RCDID");
        }
        else {
            
            if(m_selectedRCD != null) {
                
                strDTDN =  m_selectedRCD.getDocType() + " " + m_selectedRCD.getDocNumber();
            }
        }
        return strDTDN;        
    }

    /**
     * The cache's case-insensitive comparator lets a title differing only in case still resolve.
     * An unknown title, or a missing profile or cache, leaves null and clears any earlier pick.
     */
    public void setReportConfigDoc(final String strTitle) {
        
        if(m_selectedReportProfile != null && m_availableRCDs != null) {
            
                m_selectedRCD = m_availableRCDs.get(strTitle); 
        }
        else {
            
            m_selectedRCD = null;
        }
    }
}
