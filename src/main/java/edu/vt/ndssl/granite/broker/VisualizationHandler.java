/*
 * Submits a visualization job. It prepares a per-visualization output directory, checks that the
 * requested graph file exists, and hands input and script creation to VisualizationHelper, which
 * returns the batch job id. The visualization leaves as SUBMITTED with that id, or as FAILED when
 * the graph is missing, no id comes back, or a file or process step throws. Either way it is
 * stamped statusChanged true and updatedBy EXECUTION_BROKER. The AnalysisContent and lease methods
 * do nothing, and the analysis process returns null.
 */
package edu.vt.ndssl.granite.broker;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;
import edu.vt.ndssl.granite.utils.VisualizationHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.openspaces.events.adapter.SpaceDataEvent;
import org.springframework.beans.factory.InitializingBean;

/**
 * brokerProperties and separatorChar are static, so every instance shares them; the logger belongs
 * to each instance.
 */
public class VisualizationHandler implements SimpleService, InitializingBean  {
  /** Logger */
  Logger logger = Logger.getLogger(VisualizationHandler.class.getName());
  
  /** Brokers properties */
  static BrokerProperties brokerProperties = BrokerProperties.getInstance();
  
  /* Seperator character depending on the OS platform */
  static char separatorChar = File.separatorChar;
  
  /*
   * (non-Javadoc)
   * @see edu.vt.ndssl.granite.broker.SimpleService#process(edu.vt.ndssl.granite.domain.Visualization)
   */
  @Override
  @SpaceDataEvent
  public Visualization process(Visualization visualization) {
    logger.info(" Processing Visualization Job: " + visualization.getId());
    // Create output directory for the visualization job
    String outputGraphDirectory = brokerProperties.getProperty("output.dir") + separatorChar + 
        "viz-" + visualization.getId();
    // The directory name is viz- plus the id; for example, id 7 gives <output.dir>/viz-7. It is
    // created with its parents if absent, even when the graph check below then fails.
    if(!new File(outputGraphDirectory).exists()) {
      new File(outputGraphDirectory).mkdirs();
    }
    
    logger.info("Output Graph Directory: " + outputGraphDirectory);
    // Verify that graph to be visualized exists
    String graphFileName = brokerProperties.getProperty("graphs.dir") + separatorChar + 
                          visualization.getGraphName() + ".gph" ;
    
    // The graph path is graphs.dir, then the graph name, then the .gph suffix, the same layout
    // SnapAnalysisHandler uses for input graphs.
    if(new File(graphFileName).exists()) {
      try {
        logger.info("Graph File: " + graphFileName);
        VisualizationHelper helper = new VisualizationHelper();
        String batchJobId = helper.prepareInputAndScriptFile(visualization, outputGraphDirectory);
        // A null id from the helper means no batch job id was obtained, and it is treated as a
        // failure.
        if(batchJobId == null) {
          logger.info("Failed to submite Job. Marking status as FAILED!!!");
          visualization.setJobStatus(Constants.FAILED);
        }
        else {
          visualization.setJobId(batchJobId);
          visualization.setJobStatus(Constants.SUBMITTED);
        }
      }
      catch (FileNotFoundException fileNotFoundException) {
        // FileNotFoundException is caught before IOException because it is a subclass; the reverse
        // order would not compile. Every failure branch changes only the status and leaves the
        // incoming job id untouched.
        logger.info("Failed to create Input/qsub file. Marking status as FAILED!!!");
        visualization.setJobStatus(Constants.FAILED);
      }
      catch (IOException ioException) {
        logger.info("Error occured while writing to Input/qsub file. Marking status as FAILED!!!");
        visualization.setJobStatus(Constants.FAILED);
      }
      catch (InterruptedException interruptedException) {
        logger.info("Interrupted while waiting to finish process. Marking status as FAILED!!!");
        visualization.setJobStatus(Constants.FAILED);
      }      
    }                 
    else {
      logger.info("Graph " + graphFileName + " does not exists !!!");
      visualization.setJobStatus(Constants.FAILED);
    }
    // Applied on every path after the branches, so failed jobs are flagged as changed too.
    visualization.setStatusChanged(Constants.STATUS_CHANGED_TRUE);
    visualization.setUpdatedBy(Constants.EXECUTION_BROKER);
    return visualization;
  }

  /* (non-Javadoc)
   * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
   */
  public void afterPropertiesSet() throws Exception {
    
  }

  /* (non-Javadoc)
   * @see edu.vt.ndssl.granite.broker.SimpleService#process(edu.vt.ndssl.granite.domain.AnalysisContent)
   */
  @Override
  public AnalysisContent process(AnalysisContent message) {
    //NOP
    return null;
  }

  /* (non-Javadoc)
   * @see edu.vt.ndssl.granite.broker.SimpleService#leaseExpire(edu.vt.ndssl.granite.domain.AnalysisContent)
   */
  @Override
  public void leaseExpire(AnalysisContent analysis) {
    // NOP
  }
}
