/*
 * Moves finished job output from the execution server to a destination server for both analyses
 * and visualizations, and records the outcome on the object it receives. Each process method
 * builds the local output directory under output.dir and checks it with
 * DataTransferHelper.isOutputGeneratedCorrectly. It then zips the directory into a file placed
 * inside that same directory and passes the directory to
 * DataTransferHelper.copyFilesOnRemoteServer under datatransfer.destination.directory. The status
 * becomes COMPLETED only when every step returns; a failed check or a caught IO, SFTP or SSH
 * exception sets FAILED instead.
 */
package edu.vt.ndssl.granite.broker;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;
import edu.vt.ndssl.granite.utils.DataTransferHelper;
import edu.vt.ndssl.granite.utils.HashGenerator;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.openspaces.events.adapter.SpaceDataEvent;
import org.springframework.beans.factory.InitializingBean;

/****************************************************************************
 * 
 * Broker that is responsible for transferring files from the execution server to a destination server. 
 * It creates a zip of all the output files, and then transfers the output directory to the remote server. 
 * After successful transfer of all the files, this class sets the status of the job to Completed.
 * 
 */
public class DataTransferBroker implements SimpleService,
		InitializingBean {
	
	Logger logger = Logger.getLogger(DataTransferBroker.class.getName());
	/**
	 * Path separator of the running platform, used to join every local and destination path below.
	 */
	static char separatorChar = File.separatorChar;
	/**
	 * Broker settings taken from the BrokerProperties singleton once, when this broker is
	 * constructed, and shared with the analysis handlers.
	 */
	BrokerProperties brokerProperties = BrokerProperties.getInstance();
	
	/**
	 * Creates zip file for output directory of the {@link AnalysisContent} and then copies all the result and zip files to destination server.
	 * 
	 * @param analysisContent
	 * @return  processed analysisContent
	 */

	@Override
	@SpaceDataEvent
	public AnalysisContent process(AnalysisContent analysisContent) {

		/****************************************************************************************************************
		*										Copying output files from Execution 
	    *												to web server
	    *****************************************************************************************************************/

		try {

			logger.info("Processing Data Transfer request for Analysis :" + analysisContent.getContentId());			
			// The returned name is looked up under output.dir, the same root under which
			// BaseAnalysisHandler.prepare creates each job's directory.
			String analysisJobName = DataTransferHelper.getAnalysisJobName(analysisContent);
			String outputGraphDirectory = brokerProperties.getProperty("output.dir")
					+ separatorChar + analysisJobName;
			logger.info("Output Directory :" + outputGraphDirectory);
		
			//Checking if the output was generated correctly, only then creating the zip and files on remote server 
			if(DataTransferHelper.isOutputGeneratedCorrectly(outputGraphDirectory)){	
				
				// Example: with output directory /out/J, binary bfs and graph file g, the zip path
				// is /out/J/bfs_g.zip. A null network or a null or empty graph file name gives
				// /out/J/bfs.zip instead.
				StringBuffer zipFileName = new StringBuffer(outputGraphDirectory);
				zipFileName.append(separatorChar).append(analysisContent.getMeasure().getBinaryName());
				
				if(analysisContent.getNetwork() != null && analysisContent.getNetwork().getGraphFileName() != null && !"".equals(analysisContent.getNetwork().getGraphFileName())){
					zipFileName.append("_").append(analysisContent.getNetwork().getGraphFileName()).append(".zip");
				}else{
					zipFileName.append(".zip");
				}
				
				logger.info("Zip file name :" + zipFileName);
				// The zip is written inside the output directory itself, so it is part of the
				// directory handed to the copy below.
				DataTransferHelper.createZipForOutputFiles(outputGraphDirectory, zipFileName.toString());
				
				String destinationFilePath = brokerProperties.getProperty("datatransfer.destination.directory")
						+ separatorChar + analysisJobName;			
				logger.info("Destination File Path :" + destinationFilePath);					
				// The whole output directory is the source, and the destination directory takes
				// the same job name under datatransfer.destination.directory.
				DataTransferHelper.copyFilesOnRemoteServer(outputGraphDirectory, destinationFilePath);
				// COMPLETED is set only after the copy returns without an exception, and the hash
				// is computed after this status change.
				analysisContent.setJobStatus(Constants.COMPLETED);
				logger.info("Setting hash : "+HashGenerator.getHash(analysisContent)+"for AnalysisContent ID:"+analysisContent.getContentId());
				analysisContent.setHash(HashGenerator.getHash(analysisContent));
			}else{
				analysisContent.setJobStatus(Constants.FAILED);
			}

		} catch (IOException e) {
			// Each listed checked exception sets FAILED. Exceptions not caught here leave the
			// method before the status-changed and updater stamps below.
			logger.error("Error occured while creating Zip file");
			logger.error("Error message : "+e.getLocalizedMessage());
			analysisContent.setJobStatus(Constants.FAILED);
		} catch (SftpException e) {
			logger.error("Error occured while copying files to destination server");
			logger.error("Error message : "+e.getLocalizedMessage());
			logger.error("-----------Stacktrace starts-------------");
			e.printStackTrace();
			logger.error("-----------Stacktrace ends-------------");
			analysisContent.setJobStatus(Constants.FAILED);
		} catch (JSchException e) {
			logger.error("Error occured while creating connection to destination server");
			logger.error("Error message : "+e.getLocalizedMessage());
			analysisContent.setJobStatus(Constants.FAILED);
		}
		// Runs after success and after each caught failure, so the returned object is flagged as
		// changed by the data transfer broker.
		analysisContent.setStatusChanged(Constants.STATUS_CHANGED_TRUE);
		analysisContent.setUpdatedBy(Constants.DATA_TRANSFER_BROKER);
		return analysisContent;

	}

	/**
	 * This broker takes no action when an analysis lease expires.
	 */
	@Override
	public void leaseExpire(AnalysisContent analysis) {
		
	}

	public void afterPropertiesSet() throws Exception {	
		
	}

	@Override
	@SpaceDataEvent
	public Visualization process(Visualization visualization) {
		
		/****************************************************************************************************************
														Copying output files from Execution 
													 				to web server
	    *****************************************************************************************************************/		
		
		try {	

			logger.info("Processing Data Transfer request for Visualization :" + visualization.getId());			
			// Visualization output lives in output.dir/viz-<id>. For id 7 it is zipped to
			// viz-7/viz-7.zip inside that directory and copied to the destination's viz-7
			// directory.
			String outputGraphDirectory = brokerProperties.getProperty("output.dir") + separatorChar +"viz-"+ visualization.getId();
			logger.info("Output Directory :" + outputGraphDirectory);
		
			//Checking if the output was generated correctly, only then creating the zip and files on remote server 
			if(DataTransferHelper.isOutputGeneratedCorrectly(outputGraphDirectory)){
				String zipFileName = outputGraphDirectory + separatorChar + "viz-" + visualization.getId() + ".zip";				
				logger.info("Zip file name :" + zipFileName);
				DataTransferHelper.createZipForOutputFiles(outputGraphDirectory, zipFileName);
				
				String destinationFilePath = brokerProperties.getProperty("datatransfer.destination.directory")
						+ separatorChar + "viz-"+visualization.getId();			
				logger.info("Destination File Path :" + destinationFilePath);		
				DataTransferHelper.copyFilesOnRemoteServer(outputGraphDirectory, destinationFilePath);
				// Unlike the analysis path, no hash is set on success.
				visualization.setJobStatus(Constants.COMPLETED);		
			}else{
				visualization.setJobStatus(Constants.FAILED);
			}

		} catch (IOException e) {
			logger.error("Error occured while creating Zip file");
			logger.error("Error message : "+e.getLocalizedMessage());
			visualization.setJobStatus(Constants.FAILED);
		} catch (SftpException e) {
			// Same failure handling as the analysis path, without the stack trace output.
			logger.error("Error occured while copying files to destination server");
			logger.error("Error message : "+e.getLocalizedMessage());
			visualization.setJobStatus(Constants.FAILED);
		} catch (JSchException e) {
			logger.error("Error occured while creating connection to destination server");
			logger.error("Error message : "+e.getLocalizedMessage());
			visualization.setJobStatus(Constants.FAILED);
		}
		visualization.setStatusChanged(Constants.STATUS_CHANGED_TRUE);
		visualization.setUpdatedBy(Constants.DATA_TRANSFER_BROKER);
		return visualization;
	}

}
