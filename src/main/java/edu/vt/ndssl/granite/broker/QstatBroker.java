/*
 * Queries the batch scheduler by running qstat -f with the job id of an analysis content or a
 * visualization, and maps the scheduler's job state onto the application's job status. The two
 * process methods share the same parse: they scan standard output for the first line starting with
 * JOB_STATUS, translate its value, and fall back to COMPLETED when no such line appears. Whatever
 * the outcome, the object is stamped with statusChanged true and updatedBy QSTAT_BROKER before it
 * is returned.
 */
package edu.vt.ndssl.granite.broker;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.openspaces.events.adapter.SpaceDataEvent;
import org.springframework.beans.factory.InitializingBean;

public class QstatBroker implements SimpleService, InitializingBean {
  /** Logger */
  Logger logger = Logger.getLogger(this.getClass().getName());    
  
  /* (non-Javadoc)
   * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
   */
  public void afterPropertiesSet() throws Exception {
  }
  
  /* 
   * (non-Javadoc)
   * @see edu.vt.ndssl.granite.broker.SimpleService#leaseExpire(edu.vt.ndssl.granite.domain.AnalysisContent)
   */
  @Override
  public void leaseExpire(AnalysisContent analysis) {
    
  }
  
  /* (non-Javadoc)
   * @see edu.vt.ndssl.granite.broker.SimpleService#process(edu.vt.ndssl.granite.domain.AnalysisContent)
   */
  @Override
  @SpaceDataEvent
  public AnalysisContent process(AnalysisContent analysisContent) {
    
    logger.info("Notify Processor: For Job Id : " + analysisContent.getJobId());
    logger.info("Notify Processor: Job Status: " + analysisContent.getJobStatus());
    
    Process p = null;
    
    // The command and the job id are separate array elements, so the id reaches qstat as a single
    // argument without passing through a shell.
    try {
      // send qstat
      p = Runtime.getRuntime().exec(new String[] { "qstat", "-f", analysisContent.getJobId() });
      BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String qStatOutput = input.readLine();
      
      boolean jobStatusFound = false;
      
      while(qStatOutput != null) {
        // Lines are trimmed before matching, so indented attribute lines still match.
        if(qStatOutput.trim().startsWith(Constants.JOB_STATUS)) {
          // Example: a line "key = R" splits into "key " and " R", which gives R. Only the text
          // between the first and second '=' is kept. A matching line with no '=' throws here; the
          // generic handler catches it and the status stays unchanged.
          String clusterStatus = qStatOutput.split("=")[1].trim();
          logger.info("Cluster Status: " + clusterStatus);
          
          if(Constants.COMPLETE.equals(clusterStatus)) {
            // clusterState = Complete
            // jobStatus = Downloading Results
            analysisContent.setJobStatus(Constants.DOWNLOADING_RESULTS);
          }
          
          else if(Constants.QUEUE.equals(clusterStatus)) {
            // clusterState = Queued
            // jobStatus = Queued
            analysisContent.setJobStatus(Constants.QUEUED);
          }
          
          else if(Constants.CLUSTER_RUNNING.equals(clusterStatus)) {
            // clusterStatus = Running
            // jobStatus = Running
            analysisContent.setJobStatus(Constants.RUNNING);
          }
          
          // Set even when the state matched none of the three known values. An unrecognised state
          // therefore keeps the incoming status instead of falling through to COMPLETED.
          jobStatusFound = true;
          break;
        }
        qStatOutput = input.readLine();
      }
      
      // clusterState = job not found
      // jobStatus = Completed
      if(!jobStatusFound) {
        // Reaching the end of the output without a status line, including empty output, maps to
        // COMPLETED.
        logger.info("No Job State Found: ");
        analysisContent.setJobStatus(Constants.COMPLETED);
      }
      
      // Waits for qstat to exit before releasing the process.
      p.waitFor();
      p.destroy();   
      
      return analysisContent;
    }
    catch (IOException e) {
      logger.info("Error Occured While Fetching Status from the Cluster: ");
      e.printStackTrace();
      // Only an I/O failure, such as the qstat program failing to start, marks the job FAILED.
      // Interrupts and other exceptions return the status as it stood.
      analysisContent.setJobStatus(Constants.FAILED);
      return analysisContent;
    }
    catch (InterruptedException e) {
      logger.info("Interrupted Exception: ");
      e.printStackTrace();
      return analysisContent;
    }
    catch(Exception e) {
      logger.info("Generic Exception: ");
      e.printStackTrace();
      return analysisContent;
    }
    finally {
      // The finally block mutates the same object before it reaches the caller, so every return
      // path carries statusChanged true and updatedBy QSTAT_BROKER.
      updateAnalysisContentProperties(analysisContent);
    }
    
  }
  
  /* (non-Javadoc)
   * @see edu.vt.ndssl.granite.broker.SimpleService#process(edu.vt.ndssl.granite.domain.Visualization)
   */
  @Override
  @SpaceDataEvent
  public Visualization process(Visualization visualization) {
    
    logger.info("Notify Processor: For Job Id : " + visualization.getJobId());
    logger.info("Notify Processor: Job Status: " + visualization.getJobStatus());
    
    Process p = null;
    
    try {
      // send qstat
      p = Runtime.getRuntime().exec(new String[] { "qstat", "-f", visualization.getJobId() });
      BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String qStatOutput = input.readLine();
      
      boolean jobStatusFound = false;
      
      // Same scan and mapping as the analysis path, applied to the visualization's job id; it also
      // falls back to COMPLETED and marks FAILED only on I/O errors.
      while(qStatOutput != null) {
        if(qStatOutput.trim().startsWith(Constants.JOB_STATUS)) {
          String clusterStatus = qStatOutput.split("=")[1].trim();
          logger.info("Cluster Status: " + clusterStatus);
          
          if(Constants.COMPLETE.equals(clusterStatus)) {
            // clusterState = Complete
            // jobStatus = Downloading Results
            visualization.setJobStatus(Constants.DOWNLOADING_RESULTS);
          }
          
          else if(Constants.QUEUE.equals(clusterStatus)) {
            // clusterState = Queued
            // jobStatus = Queued
            visualization.setJobStatus(Constants.QUEUED);
          }
          
          else if(Constants.CLUSTER_RUNNING.equals(clusterStatus)) {
            // clusterStatus = Running
            // jobStatus = Running
            visualization.setJobStatus(Constants.RUNNING);
          }
          
          jobStatusFound = true;
          break;
        }
        qStatOutput = input.readLine();
      }
      
      // clusterState = job not found
      // jobStatus = Completed
      if(!jobStatusFound) {
        logger.info("No Job State Found: ");
        visualization.setJobStatus(Constants.COMPLETED);
      }
      
      p.waitFor();
      p.destroy();   
      
      return visualization;
    }
    catch (IOException e) {
      logger.info("Error Occured While Fetching Status from the Cluster: ");
      e.printStackTrace();
      visualization.setJobStatus(Constants.FAILED);
      return visualization;
    }
    catch (InterruptedException e) {
      logger.info("Interrupted Exception: ");
      e.printStackTrace();
      return visualization;
    }
    catch(Exception e) {
      logger.info("Generic Exception: ");
      e.printStackTrace();
      return visualization;
    }
    finally {
      updateVisualizationProperties(visualization);
    }
    
  }
  
  /**
   * Update attributes of analysisContent object 
   * 
   * @param analysisContent
   */
  private static void updateAnalysisContentProperties(AnalysisContent analysisContent) {
    // Sets the flag to true, the opposite of ProgressBroker, which clears it after handling the
    // change.
    analysisContent.setStatusChanged(Constants.STATUS_CHANGED_TRUE);
    analysisContent.setUpdatedBy(Constants.QSTAT_BROKER);    
  }
  
  /**
   * Update attributes of visualization object 
   * 
   * @param visualization
   */
  private static void updateVisualizationProperties(Visualization visualization) {
    visualization.setStatusChanged(Constants.STATUS_CHANGED_TRUE);
    visualization.setUpdatedBy(Constants.QSTAT_BROKER);    
  }
}
