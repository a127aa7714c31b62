/*
 * Builds localized, human-readable summaries of a mass-operation configuration for wizard pages:
 * document subsets, document tests, operations and query chains. It also validates XSLT files,
 * generates unused names and checks group-admin rights. The constructor loads root and template
 * document definitions from the EDD once. getDocDefsMap later turns them lazily into a
 * label-to-definition map, which getDocTypeLabelByDocType searches when a subset summary needs a
 * document type label. The edit-mode flag is fixed at construction.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.massOp.collectorConfig.Subset;
import com.prironix.edp.commons.massOp.documentTest.DocumentTestContainer;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.RegExDocumentTestType;
import com.prironix.edp.commons.massOp.documentTest.RegexDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.XPathDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.XsltDocumentTest;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AddOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DeleteOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DocumentTestOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ExportOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReplaceOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.TransformOperation;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.model.EDDProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamSource;

public abstract class AbstractMassOpWizardPresenter {

  /**
   * Root document definitions, read once in the constructor and never reloaded, so later EDD
   * changes are not seen here.
   */
  private List<? extends IDocumentDefinition> m_docDefs;
  
  /**
   * Lazy cache built by getDocDefsMap; it stays null until the first call and is reused
   * afterwards, so it reflects the definitions loaded at construction.
   */
  private Map<String, IDocumentDefinition> m_MappedDocDefs;
  
  private Collection<? extends IDocumentDefinition> m_templatedefs;
  
  private final boolean m_bEditMode;
  
  /**
   * Both definition lists are fetched here, before any subclass constructor body runs, so the EDD
   * must already be available from EDDProvider when a presenter is created.
   */
  public AbstractMassOpWizardPresenter(boolean pEditMode)
  {
    m_bEditMode = pEditMode;
    initDocDefinitions();
    initTemplatesDefinitions();
  }

  /**
   * Each enabled criterion adds a localized prefix, its value and "; ". For example, doc type and
   * numbers enabled with numbers ["4","5"] give "<All><label>; <Numbers>4, 5" once the final
   * separator is stripped. With no criteria enabled the result is "".
   */
  public String getStringRepresentation(Subset pSubset)
  {
    StringBuilder sRep = new StringBuilder();

    if(pSubset.isDocTypeEnabled())
    {
        sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_All"));
        sRep.append(getDocTypeLabelByDocType(pSubset.getDocType()));
        sRep.append("; ");
    }
    if(pSubset.isDocNumEnabled())
    {
        sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_Numbers"));
        sRep.append(getDocNumValuesAsString(pSubset));
        sRep.append("; ");
    }
    if(pSubset.isCreateBeforeEnabled() || pSubset.isCreateAfterEnabled())
    {
        // Either bound of the creation range may appear alone; when both are enabled the "start"
        // part is written before the "until" part.
        sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_Created"));
        // specific time period?
        if(pSubset.isCreateAfterEnabled())
        {
            sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_CreatedStart"));
            sRep.append(TimeUtils.formatToLocalized(pSubset.getCreatedAfter()));
        }
        if(pSubset.isCreateBeforeEnabled())
        {
            sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_CreatedUntil"));
            sRep.append(TimeUtils.formatToLocalized(pSubset.getCreatedBefore()));
        }
        sRep.append("; ");
    }
    // specific last-modify date
    if(pSubset.isLastModifyAfterEnabled() || pSubset.isLastModfiyBeforeEnabled())
    {
        sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_LastChanged"));
        if(pSubset.isLastModifyAfterEnabled())
        {
          sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_LastChangedStart"));
          sRep.append(TimeUtils.formatToLocalized(pSubset.getModifiedAfter()));
        }
        if(pSubset.isLastModfiyBeforeEnabled())
        {
            sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_LastChangedUntil"));
            sRep.append(TimeUtils.formatToLocalized(pSubset.getModifiedBefore()));
        }
        if (pSubset.isLastModifyAfterEnabled() || pSubset.isLastModfiyBeforeEnabled())
        {
          sRep.append("; ");
        }
    }
    
    //remove last ; and space from string
    if (sRep.length() >= 2)
    {
      sRep = new StringBuilder(sRep.substring(0, (sRep.length() - 2)));
    }

    return sRep.toString();
  }
   
  

  
  
  private void initDocDefinitions()
  {
    m_docDefs = EDDProvider.getInstance().getEDD().getRootDocumentDefinitions();
  }
  
  private void initTemplatesDefinitions()
  {
    m_templatedefs = EDDProvider.getInstance().getEDD().getTemplateDocumentDefinitions();
  }
  
  private List<? extends IDocumentDefinition> getDocTypes() {
    return m_docDefs;
}
  
private Collection<? extends IDocumentDefinition> getTemplateTypes() {
  return m_templatedefs;
}
  
  
  /**
   * Root definitions are added first, then templates, into the same map, so a template label can
   * clash with a root label as well as with another template. On a clash, the entry under the
   * plain label is removed and both are re-stored as "label (ID)". Example: two "Invoice"
   * definitions with IDs 7 and 9 become "Invoice (7)" and "Invoice (9)". A third "Invoice" then
   * finds no plain key and is stored as plain "Invoice".
   */
  public Map<String, IDocumentDefinition> getDocDefsMap()
  {
    if (m_MappedDocDefs != null) {
      return  m_MappedDocDefs;
    }
    
    List<? extends IDocumentDefinition> pDocDefs = getDocTypes();
    Collection<? extends IDocumentDefinition> pTemplateDefs = getTemplateTypes();
    
    m_MappedDocDefs = new HashMap<String, IDocumentDefinition>();
    for(IDocumentDefinition docDef : pDocDefs)
    {
        // remove() both detects and clears the plain-label entry in one step, so the clashing
        // definition is never left under its plain label.
        IDocumentDefinition pExistingDocDef = m_MappedDocDefs.remove(docDef.getLabel());
        if(pExistingDocDef != null)
        {
            // put with distinct name
            m_MappedDocDefs.put(getUniqueDocDefLabel(pExistingDocDef), pExistingDocDef);
            m_MappedDocDefs.put(getUniqueDocDefLabel(docDef), docDef);
        }
        else
        {
            // put as it is
            m_MappedDocDefs.put(docDef.getLabel(), docDef);
        }
    }
    
    for(IDocumentDefinition docDef : pTemplateDefs)
    {
        IDocumentDefinition pExistingDocDef = m_MappedDocDefs.remove(docDef.getLabel());
        if(pExistingDocDef != null)
        {
            // put with distinct name
            m_MappedDocDefs.put(getUniqueDocDefLabel(pExistingDocDef), pExistingDocDef);
            m_MappedDocDefs.put(getUniqueDocDefLabel(docDef), docDef);
        }
        else
        {
            // put as it is
            m_MappedDocDefs.put(docDef.getLabel(), docDef);
        }
    }

    
    return m_MappedDocDefs;
  }
  
  /**
   * Linear scan over the cached map that returns the key of the first definition whose doc type
   * equals pDocType, or "" when none matches. HashMap iteration order is unspecified, so if
   * several definitions share a doc type, which label is returned is not fixed.
   */
  public String getDocTypeLabelByDocType(String pDocType)
  {
    String sDocTypeLabel = "";

    for (Map.Entry<String, IDocumentDefinition> curEntry : getDocDefsMap().entrySet()) {
      if (curEntry.getValue().getDocType().equals(pDocType)) {
        sDocTypeLabel = curEntry.getKey();
        break;
      }
    }

    return sDocTypeLabel;
  }
  
  /**
   * For example, label "Invoice" with ID 7 gives "Invoice (7)".
   */
  private String getUniqueDocDefLabel(IDocumentDefinition pDocDef)
  {
    return pDocDef.getLabel() + " (" + pDocDef.getID() + ")";
  }
  
  /**
   * Joins the subset's document numbers with ", ", e.g. ["A1","B2"] gives "A1, B2". The trailing
   * separator is cut only when the list is non-empty, so an empty list yields "".
   */
  public String getDocNumValuesAsString(Subset pSubset)
  {
    StringBuilder sBuffer = new StringBuilder();
    List<String> docnums = pSubset.getDocNumbers();

    // is there at least one document number?
    if (!docnums.isEmpty()) {
      // get all document numbers
      for (String strDocNum : docnums) {
        sBuffer.append(strDocNum);
        sBuffer.append(", ");
      }
      
      // remove last ", " from string
      sBuffer = new StringBuilder(sBuffer.substring(0, (sBuffer.length() - 2)));
    }
    
    return sBuffer.toString();
  }

  /**
   * Returns a localized type prefix followed by the test's detail. Regex tests of type
   * ELEMENT_NAME show the exact element; other regex tests show the search configuration
   * descriptor. Containers recurse into their children. Any other test type yields "", as does
   * null.
   */
  public String getStringRepresentation(IDocumentTest pDocTest)
  {
    if (pDocTest == null) {
      return "";
    }
    
    StringBuilder sRep = new StringBuilder();

    // regular expression?
    if (pDocTest instanceof RegexDocumentTest)
    {
      sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_DocTest_Regex"));
      if (((RegexDocumentTest)pDocTest).getRegExDocumentTestType() == RegExDocumentTestType.ELEMENT_NAME) {
          sRep.append(((RegexDocumentTest)pDocTest).getExactElement());
      } else {
          sRep.append(((RegexDocumentTest)pDocTest).getSearchConfiguration().getDescriptor());
      }
    }
    // XPath?
    else if (pDocTest instanceof XPathDocumentTest)
    {
      sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_DocTest_XPath"));
      sRep.append(((XPathDocumentTest)pDocTest).getXPath());
    }
    // transformation?
    else if (pDocTest instanceof XsltDocumentTest)
    {
      sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_DocTest_Transformation"));
      sRep.append(((XsltDocumentTest)pDocTest).getXslt());
    }
    // container of nested document tests
    else if (pDocTest instanceof DocumentTestContainer) 
      {
        sRep.append(Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_DocTest_Container"));
        sRep.append(ISystemProperties.LINE_SEPARATOR);
        List<IDocumentTest> docTests = ((DocumentTestContainer)pDocTest).getDocTests();
        // Each child is followed by a line separator, so container output ends with one, and
        // nested containers expand in place through the recursive call.
        for(IDocumentTest documentTest : docTests){
          sRep.append(getStringRepresentation(documentTest));
          sRep.append(ISystemProperties.LINE_SEPARATOR);
        }
    }

    return sRep.toString();
  }
  
  /**
   * Produces "description; <type label>". The final else catches every operation not matching the
   * five checks above, so ExportOperation and any unknown type both get the Export label.
   */
  public String getStringRepresentation(IOperation pOperation)
  {
    StringBuilder sBld = new StringBuilder();
    
    sBld.append(pOperation.getDescription());
    sBld.append("; "); //$NON-NLS-1$

    if (pOperation instanceof AddOperation) {
        sBld.append(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_Operation_AddElement")); //$NON-NLS-1$
    }else
    if (pOperation instanceof DeleteOperation) {
        sBld.append(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_Operation_RemoveElement")); //$NON-NLS-1$
    }else
    if (pOperation instanceof TransformOperation) {
        sBld.append(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_OperationTransformation")); //$NON-NLS-1$
    }else
    if (pOperation instanceof ReplaceOperation) {
        sBld.append(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_OperationSearchAndReplace")); //$NON-NLS-1$
    }else
    if (pOperation instanceof DocumentTestOperation) {
        sBld.append(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_Operation_DocTest")); //$NON-NLS-1$
    } else
    {
        sBld.append(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_Operation_Export")); //$NON-NLS-1$
    }
    
    return sBld.toString();
  }
  
  
  /**
   * Joins each element's summary with ">>", e.g. two elements give "a>>b". The last two characters
   * are deleted only when at least one element was appended, so an empty list yields "".
   */
  public String getStringRepresentation(List<QueryElement> pQueryElemList)
  {
    String sQuery = ""; //$NON-NLS-1$

    StringBuilder sBld = new StringBuilder();
    
    for(QueryElement pQueryElement : pQueryElemList)
    {
        sBld.append(getStringRepresentation(pQueryElement));
        sBld.append(">>"); //$NON-NLS-1$
    }

    if(!pQueryElemList.isEmpty())
    {
        sBld.delete(sBld.length() - 2, sBld.length());
    }
    
    sQuery = sBld.toString();

    return sQuery;
  }
  
  
  /**
   * Produces "index:descriptor:(exclude text)", where the part in parentheses is the localized
   * true or false wording of the exclude flag.
   */
  public String getStringRepresentation(QueryElement pQueryElement)
  {
    String sQuery = ""; //$NON-NLS-1$

    StringBuilder sBld = new StringBuilder();

    // index
    sBld.append(pQueryElement.getIndex().getDisplayName());
    sBld.append(":"); //$NON-NLS-1$

    // descriptor
    sBld.append(pQueryElement.getDisplayDescriptor(false));
    sBld.append(":"); //$NON-NLS-1$

    // exclude option
    sBld.append("("); //$NON-NLS-1$
    if (pQueryElement.isExclude()) {
        sBld.append(Messages.getInstance().getStaticText("MassOperation_QueryElementNode_IsExcludeTrue"));
    }
    else {
        sBld.append(Messages.getInstance().getStaticText("MassOperation_QueryElementNode_IsExcludeFalse"));
    }
    sBld.append(")"); //$NON-NLS-1$
    
    sQuery = sBld.toString();

    return sQuery;
  }
  
  /**
   * Only the three concrete test types get specific labels; containers and any other type,
   * including null, fall through to the Unknown label.
   */
  public String getDocTestTypeLabel(IDocumentTest pDocTest)
  {
    if (pDocTest instanceof XsltDocumentTest)
    {
      return Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_DocTestLabel_Transformation");
    }
    else if (pDocTest instanceof XPathDocumentTest)
    {
      return Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_DocTestLabel_XPath");
    }
    else if (pDocTest instanceof RegexDocumentTest)
    {
      return Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_DocTestLabel_RegEx");
    }
    else 
    {
      return Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_DocTestLabel_Unknown");
    }
  }

  /**
   * Unlike getStringRepresentation(IOperation), ExportOperation is checked explicitly here, and an
   * operation of no listed type yields an empty string.
   */
  public String getOperationTypeLabel(IOperation pOperation)
  {
    String strOperationTypeLabel = new String();
    
    if(pOperation instanceof TransformOperation)
    {
      strOperationTypeLabel = Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_OperationTypeLabel_Transformation");
    }
    else if(pOperation instanceof AddOperation)
    {
      strOperationTypeLabel = Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_OperationTypeLabel_AddElement");
    }
    else if(pOperation instanceof DeleteOperation)
    {
      strOperationTypeLabel = Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_OperationTypeLabel_RemoveElement");
    }
    else if(pOperation instanceof ReplaceOperation)
    {
      strOperationTypeLabel = Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_OperationTypeLabel_SearchAndReplace");
    }
    else if(pOperation instanceof DocumentTestOperation)
    {
      strOperationTypeLabel = Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_OperationTypeLabel_DocTest");
    }
    else if(pOperation instanceof ExportOperation)
    {
      strOperationTypeLabel = Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_OperationTypeLabel_Export");
    }

    return strOperationTypeLabel;
  }
  
  
  /**
   * Validation has two stages. First the name must end with ".xslt" or ".xsl", compared
   * case-sensitively. Then the stylesheet is compiled through the Saxon utilities, and a compile
   * error is returned with the exception's localized message.
   */
  public ValidationState validateXSLTFile(File pXSLTFile)
  {
    String sFileName = pXSLTFile.getName();
    if(!sFileName.endsWith(".xslt") && !sFileName.endsWith(".xsl") )
    {
        return new ValidationState(ValidationState.STATUS_ERROR
            , Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_Error_NoValidTransformation"));
    }
    
    try (FileInputStream fis = new FileInputStream(pXSLTFile))
    {
      StreamSource ss = new StreamSource(fis);
      SaxonUtilsProvider.getUtils().getTemplate(ss);
    }
    catch (TransformerConfigurationException e)
    {
      return new ValidationState(ValidationState.STATUS_ERROR, e.getLocalizedMessage());
    }
    catch (FileNotFoundException f)
    {
      return new ValidationState(ValidationState.STATUS_ERROR,
          Messages.getInstance().getStaticText("MassOperation_AbstractMassOpWizardPresenter_Error_FileNotFound"));
    }
    catch (IOException e)
    {
      // only closing the stream throws this; nothing to do, the stream is no longer needed
    }
    
    // The OK state is also returned after an IOException from closing the stream.
    return new ValidationState(ValidationState.STATUS_OK, "");
  }
  
  public boolean isEditMode() {
    return m_bEditMode;
  }
  
  /**
   * Returns pStrName unchanged if it is unused; otherwise it raises a trailing " (N)" suffix until
   * the name is free. Example: "Job" with used names {"Job", "Job (2)"} becomes "Job (2)", which
   * is taken, so it becomes "Job (3)".
   */
  public String getUniqueName(String pStrName, List<String> pUsedNames, boolean pbAllowingEditUsedName)
  {
      String sName = pStrName;
      
      if(pbAllowingEditUsedName)
      {
          // Removes the first occurrence of the name from the caller's list, so the list must be
          // modifiable and is changed for the caller. This allows an edited item to keep its own
          // name.
          pUsedNames.remove(sName);
      }
      
      // group(1) is everything before the last " (digits)" at the very end. A digit run beyond the
      // int range makes Integer.valueOf throw NumberFormatException.
      Pattern pattern = Pattern.compile("(.*) \\(([0-9]+)\\)"); //$NON-NLS-1$
      while (pUsedNames.contains(sName)) {
          Matcher matcher = pattern.matcher(sName);
          if (matcher.matches()) {
              sName = matcher.group(1) + " (" //$NON-NLS-1$
                      + (Integer.valueOf(matcher.group(2)) + 1) + ")"; //$NON-NLS-1$
          } else {
              // if there is no XX (NUM)
              sName = sName + " (2)"; //$NON-NLS-1$
          }
      }
      
      return sName;
  }
  
  /**
   * True only when the active session holds both the user-admin and the group-admin privileges.
   */
  public boolean canAssignGroupPrivileges()
  {
    if (EDPSessionManager.getActiveSession().hasPrivilege("system.um.user.admin")
          && EDPSessionManager.getActiveSession().hasPrivilege("system.um.group.admin"))
      {
      return true;
      } 
      
      return false;
  }
}
