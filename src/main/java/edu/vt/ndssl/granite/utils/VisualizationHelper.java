package edu.vt.ndssl.granite.utils;

import edu.vt.ndssl.granite.broker.BrokerProperties;
import edu.vt.ndssl.granite.domain.Visualization;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class VisualizationHelper {
    Logger logger = Logger.getLogger(VisualizationHelper.class.getName());
    static BrokerProperties brokerProperties = BrokerProperties.getInstance();
    static char separatorChar = File.separatorChar;

    /**
     * This method:
     * 1- Prepares the Visualization's input file
     * 2- Prepares the QSUB file accordingly
     * 3- Executes the qsub file by invoking the qsub higher level command
     * 
     * @param visualization the visualization to run
     * @param outputDirectory the directory for the input, qsub and log files
     * @return String batchJobId - The batch job id
     * @throws FileNotFoundException
     * @throws IOException
     * @throws InterruptedException
     */
    public String prepareInputAndScriptFile(Visualization visualization, String outputDirectory) throws FileNotFoundException, IOException, InterruptedException{
	String graphDirectory = brokerProperties.getProperty("graphs.dir");
	String visualizationExecutable = brokerProperties.getProperty ("visualization.executable");
	
	StringBuffer inputFileName = new StringBuffer(outputDirectory).append(separatorChar);
	inputFileName.append(visualization.getId()).append(".txt");
	BufferedWriter inputFileContents = new BufferedWriter(new OutputStreamWriter( new FileOutputStream(inputFileName.toString())));
	inputFileContents.write(writeInputFile(visualization, graphDirectory, outputDirectory));
	inputFileContents.flush();
	inputFileContents.close();
	
	// Build the visualization command
	StringBuffer visualizationCommand = new StringBuffer("cd ");
	   visualizationCommand.append(visualizationExecutable);
	   visualizationCommand.append("\njava -cp gephi-toolkit.jar:visualization.jar edu.vt.ndssl.granite.visualization.GephiToolkit ");
	   visualizationCommand.append(inputFileName.toString());
	
	// Load the cluster.template file to prepare the QSUB file
	InputStream templateInputStream = getClass().getClassLoader().getResourceAsStream("edu/vt/ndssl/granite/broker/cluster.template");
	BufferedReader templateBufferedReader = new BufferedReader(new InputStreamReader(templateInputStream));
	StringBuffer qsubStringBuffer = new StringBuffer();
	String line = "";
	while ((line = templateBufferedReader.readLine()) != null) {
	    qsubStringBuffer.append(line + "\n");
	}
	templateBufferedReader.close();
	
	String qsubFileContents = qsubStringBuffer.toString();
	qsubFileContents = qsubFileContents.replace("${JOB_NAME}","viz-"+ visualization.getId());
	qsubFileContents = qsubFileContents.replace("${LOG_FILE_PATH}",outputDirectory);
	qsubFileContents = qsubFileContents.replace("${COMMAND}", visualizationCommand.toString());

	StringBuffer qsubFileName = new StringBuffer(outputDirectory).append(separatorChar);
	qsubFileName.append(visualization.getId()).append(".qsub");
	logger.info("qsub file : " + qsubFileName.toString());
	BufferedWriter qsubFileWriter = new BufferedWriter( new OutputStreamWriter( new FileOutputStream(qsubFileName.toString())));
	qsubFileWriter.write(qsubFileContents);
	qsubFileWriter.flush();
	qsubFileWriter.close();
	
	// Execute the qsub file
	Process qsubProcess = Runtime.getRuntime().exec("qsub " + qsubFileName.toString());
	BufferedReader input = new BufferedReader(new InputStreamReader(qsubProcess.getInputStream()));
	String batchJobId = null;
	line = input.readLine();
	StringTokenizer tokenizer = new StringTokenizer(line == null ? "" : line, ".");
	if (tokenizer.hasMoreTokens()) {
	    batchJobId = tokenizer.nextToken();
	}
	
	qsubProcess.waitFor();
	qsubProcess.destroy();
	
	return batchJobId;
    }
    
    
   /**
    * This method prepares the input parameters to the visualization tool 
    * 
    * @param visualization the visualization to describe
    * @param graphDirectory the directory holding the graphs
    * @param outputDirectory the directory for the visualization output
    * @return String inputFileContents
    */
   private String writeInputFile(Visualization visualization, String graphDirectory, String outputDirectory){
       StringBuffer fileContents = new StringBuffer();
       fileContents.append("visualization.graphName="+ visualization.getGraphName());
       fileContents.append("\nvisualization.id="+ "viz-" + visualization.getId());
       fileContents.append("\nvisualization.layoutAlgorithm="+ visualization.getLayoutAlgorithm());
       fileContents.append("\nvisualization.nodeParameter="+ visualization.getNodeParameter());
       fileContents.append("\nvisualization.nodeColor1="+ visualization.getNodeColor1());
       fileContents.append("\nvisualization.nodeColor2="+ visualization.getNodeColor2());
       fileContents.append("\nvisualization.nodeColor3="+ visualization.getNodeColor3());
       fileContents.append("\nvisualization.nodeparameterSize="+ visualization.getNodeSizeParameter());
       fileContents.append("\nvisualization.nodeMinimumSize="+ visualization.getNodeMinSize());
       fileContents.append("\nvisualization.nodeMaximumSize="+ visualization.getNodeMaxSize());
       fileContents.append("\ngraphs.directory="+ graphDirectory);
       fileContents.append("\nvisualization.directory="+ outputDirectory);
      
       return fileContents.toString();
   } 
}
