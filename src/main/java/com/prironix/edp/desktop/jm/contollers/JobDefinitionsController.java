/*
 * Runs import and export of job definitions for a wizard. It hands file and store work to a
 * JobDefinitionsManager it creates itself and reports results through the IJobDefinitionsWizard
 * callbacks. Exceptions from the manager are mostly caught and turned into warnings, empty lists
 * or false flags. Each import call handles one definition according to its
 * ImportJobDefinitionSelect, and notifyEndImportJobDefintion signals the end of the mass operation
 * whose token was passed to the NEW imports.
 */
package com.prironix.edp.desktop.jm.contollers;

import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.common.MassOperationToken;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.jm.model.JobDefinitionsManager;

import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JobDefinitionsController
{
  //##########################################################################

  private final IJobDefinitionsWizard m_Wizard;
  private final JobDefinitionsManager m_JobDefsManager;

  /**
   * Matches a name that ends in a count in parentheses, such as "backup(3)", and captures the
   * digits "3". The leading .+ requires at least one character before the parenthesis.
   */
  private static final String  REGEX_COUNTSUFFIX     = ".+\\((\\d+)\\)";
  private static final Pattern PATTERN_COUNTSUFFIX   = Pattern.compile(REGEX_COUNTSUFFIX);

  //##########################################################################

  public JobDefinitionsController(IJobDefinitionsWizard wizard)
  {
    super();
    m_Wizard = wizard;
    m_JobDefsManager = new JobDefinitionsManager();
  }

  //##########################################################################

  public JobDefinitionsManager getInput()
  {
    return m_JobDefsManager;
  }

  //##########################################################################

  public void exportJobDefinitions(ExportJobDefinitionsData data)
  {
    try
    {
      m_JobDefsManager.exportJobDefinitions(data);
      // The count reported is the size of the requested list, both on success and on failure.
      m_Wizard.infoOperationSuccessful(data.getJobDefinitions().size());
    }
    catch (Exception e)
    {
      // Any exception from the export becomes a failure warning and is not rethrown.
      m_Wizard.warnOperationFailed(data.getJobDefinitions().size());
    }
  }

  public boolean isSourceFilePasswordProtected(String strSourceFilePath)
  {
    return m_JobDefsManager.isSourceFilePasswordProtected(strSourceFilePath);
  }
  
  public boolean isSourceFilePasswordValid(String strSourceFilePath, String strPassword)
  {
    boolean bValid;
    
    try
    {
      bValid = m_JobDefsManager.isSourceFilePasswordValid(strSourceFilePath, strPassword);
    }
    catch (Exception e)
    {
      // A failed check counts as an invalid password and also raises the unexpected-error warning.
      bValid = false;
      
      m_Wizard.warnUnexpectedError();
    }
    
    return bValid;
  }

  public List<JobDefinition> getExportJobDefinitions(String strSourceFilePath,
                                                     boolean bPasswordProtected,
                                                     String strPassword)
  {
    List<JobDefinition> jobDefs;
    
    try
    {
      jobDefs = m_JobDefsManager.getJobDefinitions(strSourceFilePath,
                                                   bPasswordProtected,
                                                   strPassword);
      // Each definition read from the file gets the lower-cased name of ExecMode.DEFERRED as its
      // execution mode before it is shown or imported.
      for (int i = 0; i < jobDefs.size(); i++)
      {
        jobDefs.get(i).setExecMode(ExecMode.DEFERRED.name().toLowerCase());
      }
    }
    catch (Exception e)
    {
      // On failure an empty list is returned, so callers such as the content provider show no rows
      // instead of failing.
      jobDefs = new Vector<JobDefinition>();
      
      m_Wizard.warnUnexpectedError();
    }
    
    return jobDefs;
  }

  public ImportResultData importJobDefinition(ImportJobDefinitionData data, MassOperationToken token)
  {
    Matcher        countSuffixMatcher;
    boolean        bImported = true;
    boolean        bRepeat = false;
    boolean        bIgnored = false;
    JobDefinition  jobDef = data.getJobDefinition();
    ImportJobDefinitionSelect select = data.getSelect();
    
    // bImported starts true and each case clears it on a BusinessException. Exceptions of other
    // types are not caught here and propagate to the caller.
    switch (select)
    {
      case OVERRIDE:
        try
        {
          m_JobDefsManager.updateJobDefinitionDetails(jobDef);
        }
        catch (BusinessException e)
        {
          bImported = false;
        }
        break;
      case NEW:
        try
        {
          // The token ties this creation to the mass operation that notifyEndImportJobDefintion
          // later ends.
          m_JobDefsManager.createJobDefinition(jobDef, token);
        }
        catch (BusinessException e)
        {
          bImported = false;
        }          
        break;
      case MANUALDUPLICATE:
        try
        {
          // The title for the default locale's language is set to the new name before duplicating,
          // so the title matches the new name.
          jobDef.setTitle(Locale.getDefault().getLanguage(), data.getNewName());
          m_JobDefsManager.duplicateJobDefinition(data.getNewName(), jobDef);
        }
        catch (BusinessException e)
        {
          // A rejected manual name sets bRepeat, so the caller can ask the user for another name.
          bImported = false;
          bRepeat = true;
        }
        break;
      case AUTODUPLICATE:
        // The default suffix is (2). A name that already ends in (n) tries n+1 after its old
        // suffix is removed: "job(3)" becomes base "job" and first tries "job(4)", while "job"
        // first tries "job(2)".
        int     iCount = 2;
        String  strCurName = jobDef.getName();
        
        countSuffixMatcher = PATTERN_COUNTSUFFIX.matcher(strCurName);
        if (countSuffixMatcher.matches())
        {
          String strCount = countSuffixMatcher.group(1);
          
          // A run of digits too large for an int makes Integer.valueOf throw
          // NumberFormatException, which this method does not catch.
          iCount = Integer.valueOf(strCount).intValue() + 1;
          // The subtraction removes the digits and both parentheses. For "job(12)", length 7 minus
          // 2 minus 2 gives 3, which leaves "job".
          strCurName = strCurName.substring(0, strCurName.length() - 2 - strCount.length()); //Index of '(' = strCurName.length() - 2 - strCount.length();
        }

        String  strNewName = strCurName + "(" + iCount + ")";
        boolean bDuplicated = false;
        boolean bError = false;

        // Retries until a duplicate succeeds. A BusinessException with no cause, or with a
        // BusinessException as its cause, counts as a name clash and raises the count, so "job(2)"
        // is followed by "job(3)". Any other cause ends the loop as an error.
        while (!bDuplicated && !bError)
        {
          try
          {
            jobDef.setTitle(Locale.getDefault().getLanguage(), strNewName);
            m_JobDefsManager.duplicateJobDefinition(strNewName, jobDef);
            bDuplicated = true;
          }
          catch (BusinessException e)
          {
            if (e.getCause() == null ||
                e.getCause() instanceof BusinessException)
            {
              iCount = iCount + 1;
              strNewName = strCurName + "(" + iCount + ")";
            }
            else
            {
              bError = true;
            }
          }
        }
      
        // Only a non-clash error marks the import as failed. bRepeat stays false because no user
        // input is needed.
        if (bError)
          bImported = false;
        break;
      case IGNORE:
        // Ignored definitions keep bImported true, so callers tell them apart through isIgnored.
        bIgnored = true;
        break;
    }

    return new ImportResultData(bImported, bRepeat, bIgnored);
  }
  
  public void notifyEndImportJobDefintion(MassOperationToken token)
  {
    // Called after the per-definition imports that passed this same token.
    m_JobDefsManager.notifyEndMassOperation(token);
  }

}
