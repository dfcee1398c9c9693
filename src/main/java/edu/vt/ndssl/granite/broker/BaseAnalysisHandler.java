package edu.vt.ndssl.granite.broker;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.AnalysisType;
import edu.vt.ndssl.granite.domain.Network;
import edu.vt.ndssl.granite.resources.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.log4j.Logger;

/****************************************************************************
 * 
 * Base class for all the Analysis handlers.
 * 
 *
 */
public abstract class BaseAnalysisHandler implements IAnalysis {

	Logger logger = Logger.getLogger(this.getClass().getName());
	private AnalysisType analysisType = null;
    String jobName = null;
    BrokerProperties brokerProperties = null;
    StringBuffer command = new StringBuffer();
    String qsubFileContents = null;
    String jobDir = null;
    String logFile = "log.out";

    /**
     * Constructor
     * 
     * @param analysisType {@link AnalysisType}
     */
    
	public BaseAnalysisHandler(AnalysisType analysisType) {
		super();
		this.analysisType = analysisType;
	}
	
	public AnalysisType getAnalysisType() {
		return analysisType;
	}

	public void setAnalysisType(AnalysisType analysisType) {
		this.analysisType = analysisType;
	}
	
	/**
     * Steps involved while handling an {@link AnalysisContent}
     * 
     * @param analysisContent 
     */
	
	@Override
	public final void handle(AnalysisContent analysisContent) {
		try {
			prepare(analysisContent);
			constructEnv(analysisContent);
			constructCommand(analysisContent);
			postPrepare(analysisContent);
			analysisContent.setJobStatus(Constants.SUBMITTED);
		} catch (ConfigurationException e) {
			e.printStackTrace();
			analysisContent.setJobStatus(Constants.FAILED);
		} catch (IOException e) {
			e.printStackTrace();
			analysisContent.setJobStatus(Constants.FAILED);
		} catch (Exception e) {
			e.printStackTrace();
			analysisContent.setJobStatus(Constants.FAILED);
		} finally {
			updateAnalysisContentProperties(analysisContent);
		}
	}
	
	/**
	 * Abstract method which all the derived classes must implement to construct command line to execute 
	 * particular metric.
	 * 
	 * @param analysisContent
	 * @throws Exception
	 */
	
	protected abstract void constructCommand(AnalysisContent analysisContent) throws Exception;

	/**
     * Abstract method which all the derived classes must implement to construct environment required for the metric.
     * 
     * @param analysisContent
     */
	
	protected abstract void constructEnv(AnalysisContent analysisContent);
	
	/**
     * Prepares all the required values before actual command.
     * Preparation includes reading contents from serial.template, creating output directory, constructing job name.
     * 
     * @param analysisContent
     * @throws ConfigurationException
     * @throws IOException
     */
	
	protected void prepare(AnalysisContent analysisContent) throws IOException, ConfigurationException {

		InputStream templateInputStream = this.getClass().getResourceAsStream("serial.template");
		
		BufferedReader templateBufferedReader = new BufferedReader(new InputStreamReader(templateInputStream));
		
		StringBuffer qsubStringBuffer = new StringBuffer();
		String line = "";
		while((line = templateBufferedReader.readLine()) != null) {
			qsubStringBuffer.append(line + "\n");
		}
		templateBufferedReader.close();
		
		qsubFileContents = qsubStringBuffer.toString();
		
		StringBuffer jobNameBuffer = new StringBuffer();
        jobNameBuffer.append(analysisContent.getContentId() + "_" + analysisContent.getMeasure().getBinaryName());
        
        Network network = analysisContent.getNetwork();

        if (network != null && network.getGraphFileName() != null && !"".equals(network.getGraphFileName())) {
        	jobNameBuffer.append("_" + network.getGraphFileName());
        }
        
        jobName = jobNameBuffer.toString();

        brokerProperties = BrokerProperties.getInstance();
        String outDir = brokerProperties.getProperty("output.dir");

        jobDir = outDir + File.separatorChar + jobName;

        File file = new File(jobDir);
        file.mkdir();
	}
	
	/**
	 * Replaces job name, log file path and command in the serial.template file content,
	 * writes the {@code .qsub} and {@code .sh} files and submits the job.
	 * 
	 * @param analysisContent
	 * @throws Exception
	 */
	
	protected void postPrepare(AnalysisContent analysisContent) throws Exception {
		
		String qlogFile = jobDir + File.separatorChar + jobName + ".qlog";
        String qsubFile = jobDir + File.separatorChar + jobName + ".qsub";
        String shellScript = jobDir + File.separatorChar + jobName + ".sh";
        
        qsubFileContents = qsubFileContents.replace("${JOB_NAME}", jobName)
        								   .replace("${LOG_FILE_PATH}", qlogFile)
        								   .replace("${COMMAND}", command);
        
		BufferedWriter qsubBufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(qsubFile)));
		
		qsubBufferedWriter.write(qsubFileContents);
		qsubBufferedWriter.flush();
		qsubBufferedWriter.close();
		
		BufferedWriter shellScriptBufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(shellScript)));
		
		shellScriptBufferedWriter.write("cd " + shellQuote(jobDir));
		shellScriptBufferedWriter.write("\n");
		shellScriptBufferedWriter.write(brokerProperties.getProperty("granite.batchqueue.submit.cmd") + " ");
		shellScriptBufferedWriter.write(shellQuote(qsubFile));
		shellScriptBufferedWriter.flush();
		shellScriptBufferedWriter.close();
		
		Process chmodProcess = Runtime.getRuntime().exec(new String[] { "chmod", "700", shellScript });
		
		chmodProcess.waitFor();
		chmodProcess.destroy();
		
		logger.info("submitting batch script : " + shellScript);
		
		Process qsubProcess = Runtime.getRuntime().exec(new String[] { shellScript });
		
		BufferedReader input = new BufferedReader(new InputStreamReader(qsubProcess.getInputStream()));
	    
	    String batchJobId = null;
	    
	    // The job id is the part of the first output line before the first '.'
	    StringTokenizer tokenizer = new StringTokenizer(input.readLine(), ".");
	    
	    if(tokenizer.hasMoreTokens()) {
	    	batchJobId = tokenizer.nextToken();
	    }
	    
	    qsubProcess.waitFor();
		qsubProcess.destroy();
	
		if (batchJobId == null) {
			throw new Exception("Qsub Job Id is null");
		}
	    
	    logger.info("Job id of submitted script is - " + batchJobId);
	    
	    analysisContent.setJobId(batchJobId);
	
	}
	
	/**
	 * Quote a value as a single word for the shell script
	 * 
	 * @param value
	 * @return the value enclosed in single quotes
	 */
	protected static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\"'\"'") + "'";
	}
	
	private static void updateAnalysisContentProperties(AnalysisContent analysisContent) {
		analysisContent.setStatusChanged(Constants.STATUS_CHANGED_TRUE);
		analysisContent.setUpdatedBy(Constants.EXECUTION_BROKER);
	}
	
	
}
