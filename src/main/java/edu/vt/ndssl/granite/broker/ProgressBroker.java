/*
 * Writes job status changes for analysis contents and visualizations to the database through
 * AnalysisManager. For an analysis content it first turns a COMPLETED job into EXPIRED when the
 * job's error file contains the QLOG_ERROR marker. It then updates the job and the content, and
 * once the work is finished or has failed, the owning analysis or generator. Both process methods
 * end by clearing the statusChanged flag on the object they return.
 */
package edu.vt.ndssl.granite.broker;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;
import edu.vt.ndssl.granite.server.AnalysisManager;
import edu.vt.ndssl.granite.utils.DataTransferHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.openspaces.events.adapter.SpaceDataEvent;
import org.springframework.beans.factory.InitializingBean;

public class ProgressBroker implements SimpleService, InitializingBean {

	/** Logger */
	Logger logger = Logger.getLogger(this.getClass().getName());
	
	/** Property file for setting environment variables */
	BrokerProperties brokerProperties = BrokerProperties.getInstance();
	
	/** Helper class to perform common operations */
	AnalysisManager analysisManager = new AnalysisManager();
	
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
	}	
	
	/* (non-Javadoc)
	 * @see edu.vt.ndssl.granite.broker.SimpleService#leaseExpire(edu.vt.ndssl.granite.domain.AnalysisContent)
	 */
	@Override
	public void leaseExpire(AnalysisContent analysis) {
		// do nothing here
	}
	
	/* (non-Javadoc)
	 * @see edu.vt.ndssl.granite.broker.SimpleService#process(edu.vt.ndssl.granite.domain.AnalysisContent)
	 */
	@Override
	@SpaceDataEvent
	public AnalysisContent process(AnalysisContent analysisContent) {
		
		logger.info("Progress Processor: For Job: " + analysisContent.getJobId() + " and AnalysisContentId: " + analysisContent.getContentId());
		logger.info("Progress Processor: " + analysisContent.getJobStatus());
		try {
			// The expiry check must run first, because it may rewrite COMPLETED to EXPIRED.
			// updateAnalysis then stores EXPIRED and updates the parent record rather than
			// treating the job as completed.
			checkIfJobExpired(analysisContent);
			updateAnalysis(analysisContent);
		} catch (SQLException e) {
			// Any failure marks the content FAILED, including a missing error file for a completed
			// job. Steps after the failing one are skipped, and FAILED is not written to the
			// database here.
			analysisContent.setJobStatus(Constants.FAILED);
			e.printStackTrace();
		}
		catch(Exception e) {
			analysisContent.setJobStatus(Constants.FAILED);
			e.printStackTrace();
		}
		finally {
			// Runs on success and on failure, so the returned content leaves with statusChanged
			// false either way.
			updateAnalysisContentProperties(analysisContent);
		}
		return analysisContent;
		
	}
	
	/* (non-Javadoc)
	 * @see edu.vt.ndssl.granite.broker.SimpleService#process(edu.vt.ndssl.granite.domain.Visualization)
	 */
	@Override
	@SpaceDataEvent
	public Visualization process(Visualization visualization) {
		
		logger.info("Progress Processor: For Visualization Job: " + visualization.getId());
		logger.info("Progress Processor: " + visualization.getJobStatus());
		
		try {		
			// Unlike the analysis path, a database or I/O failure here is only logged. The
			// visualization's job status stays as it arrived.
			analysisManager.updateVisualizationStatus(visualization);
		}
		catch (SQLException e) {
			logger.info(e.getMessage(), e);
		}
		catch (IOException e) {
			logger.info(e.getMessage(), e);
		}
		finally {
			visualization.setStatusChanged(Constants.STATUS_CHANGED_FALSE);
		}
		return visualization;
		
	}	
	
	/**
	 * Update analysis and analysisContent status in database based on the job status 
	 * 
	 * @param analysisContent
	 * @throws SQLException
	 * @throws IOException
	 */
	private void updateAnalysis(AnalysisContent analysisContent) throws SQLException, IOException {
	    logger.info("Updating Job Status: ");
	    // The job status is written for every status, but the content itself is updated only once
	    // the job has COMPLETED.
	    analysisManager.updateJobStatus(analysisContent);
	    if(Constants.COMPLETED.equals(analysisContent.getJobStatus())) {
	      analysisManager.updateAnalysisContent(analysisContent);
	    }
	
	    // Short-circuits, so checkIfAllJobsAreCompleted is consulted only for a COMPLETED job.
	    // Example: a COMPLETED job for which the manager reports unfinished work gives false, and
	    // the parent record is left alone.
	    boolean allJobsCompleted =  Constants.COMPLETED.equals(analysisContent.getJobStatus()) && analysisManager.checkIfAllJobsAreCompleted(analysisContent);
	    
	    if( Constants.FAILED.equals(analysisContent.getJobStatus()) || Constants.EXPIRED.equals(analysisContent.getJobStatus()) || allJobsCompleted) {
	      	// A content with a network updates its analysis record, and one without is treated as
	      	// a generator job.
	      	if(analysisContent.getNetwork() != null) {
	      		logger.info("Updating Analysis: ");
	        	analysisManager.updateAnalysisStatus(analysisContent);
	      	}
	      	else {
	      		logger.info("Updating Generator: ");
	      		analysisManager.updateGeneratorStatus(analysisContent);
	      	}
	    }
	}
	
	/**
	 * Set statusChanged to false to prevent  
	 * processing of the object again
	 * 
	 * @param analysisContent
	 */
	private void updateAnalysisContentProperties(AnalysisContent analysisContent) {
	    
	    analysisContent.setStatusChanged(Constants.STATUS_CHANGED_FALSE);
	    
	  }
	
	/**
	 * Check if job is expired. This is done based on error reported 
	 * in the .e error file.
	 * 
	 * @param analysisContent
	 * @throws IOException
	 */
	private void checkIfJobExpired(AnalysisContent analysisContent) throws IOException {
		
		// Only COMPLETED jobs are inspected; other statuses return without touching the file
		// system.
		if(Constants.COMPLETED.equals(analysisContent.getJobStatus())) {
		
			String jobName = DataTransferHelper.getAnalysisJobName(analysisContent);
			String outDir = brokerProperties.getProperty("output.dir");
			String jobDir = outDir + File.separatorChar + jobName;
			
			// Example: jobName j1 and job id 42 open <output.dir>/j1/j1.e42. If that file does not
			// exist this throws, and process marks the content FAILED.
			FileReader file = new FileReader(jobDir + File.separatorChar + jobName + ".e" + analysisContent.getJobId());
			BufferedReader bufferedReader = new BufferedReader(file);
			
			try {
				String qlogOutput = bufferedReader.readLine();
				while(qlogOutput != null) {
					// The first line containing QLOG_ERROR marks the job EXPIRED and stops the
					// scan. A file without the marker leaves COMPLETED in place.
					if(qlogOutput.contains(Constants.QLOG_ERROR)) {
						analysisContent.setJobStatus(Constants.EXPIRED);
						break;
					}
					qlogOutput = bufferedReader.readLine();
				}
			} finally {
				bufferedReader.close();
			}
		}
	}	
}
