package com.prironix.edp.commons.jobs;

import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;

import java.util.List;
import java.util.Map;

/**
 * Interface to define the operations of the job definition manager.
 */
public interface IJobDefinitionManager {

  /**
   * Well-known job definition name for ad hoc reports.
   */
  final static String JOBDEFNAME_WELLKNOWN_ADHOC_REPORT = "Adhoc Report";

  /**
   * getJobDefinitions - returns a list of available/configured job definitions
   *
   * @return A list of JobDefinition
   */
  List<JobDefinition> getJobDefinitions();

  /**
   * getAdHocJobDefinitions
   *
   * @return a map of name of AdHoc JobDefinitions
   */
  Map<String, JobDefinition> getAdHocJobDefinitions();

  /**
   * execJobDef - execute a job definition
   *
   * @param jobDef defining the job to be executed
   * @return the handler of the job definition executed
   * @throws RequestException in case of error executing the job definition
   */
  int execJobDef(JobDefinition jobDef) throws RequestException;

  /**
   * execJobDefAsync - asynchroniously execute a job definition
   *
   * @param jobDef defining the job to be executed
   * @param callbackHandler notified about the outcome of the execution
   */
  void execJobDefAsync(JobDefinition jobDef, IExecJobCallbackHandler callbackHandler);

  /**
   * openMassOpWizard - opens the mass operation wizard
   *
   * @param params the bulk operation parameters
   * @param jobDef job definition to be used
   * @param bForLocation
   * @param bForFileExtension
   */
  void openMassOpWizard(BulkOperationExecutorParams params, JobDefinition jobDef, boolean bForLocation, boolean bForFileExtension);

  /**
   * Callback target for execJobDefAsync. Its three methods report success, failure or timeout
   * respectively.
   */
  public static interface IExecJobCallbackHandler {
    /**
     * Callback in case the job got executed to SUCCESSFULLY
     */
    void jobExecuted(boolean bIsFinished);

    /**
     * Callback in case the job execution failed for any reason
     */
    void jobExecutionFailed(Exception exc);

    /**
     * Callback in case the job execution reached a timeout
     */
    void jobExecutionTimedOut();
  }
}
