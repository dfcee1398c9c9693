/*
 * Builds the shell fragment that runs a NetworkX Python measure script for one analysis, as steps
 * of BaseAnalysisHandler.handle. constructEnv runs first and appends PATH, fixed settings,
 * PYTHONPATH and a configured module command to the shared command buffer. constructCommand then
 * appends the script call with quoted, sorted parameters, a log redirect, a wait and a touch of
 * the completion marker, and writes a credit file into the job directory.
 */
package edu.vt.ndssl.granite.broker;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.AnalysisType;
import edu.vt.ndssl.granite.domain.MeasureParam;
import edu.vt.ndssl.granite.utils.MeasureParamComparator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Analysis Handler for NetworkX platform metric.
 * 
 *
 */
public class NetworkXAnalysisHandler extends BaseAnalysisHandler {

	/**
	 * Constructor
	 */
	public NetworkXAnalysisHandler() {
		super(AnalysisType.NETWORKX);
	}

	/**
     * Constructs the NetworkX platform command from the Analysis Content.
     * 
     * @param analysis
	 * @throws Exception 
     */
	
	@Override
	protected void constructCommand(AnalysisContent analysis) throws Exception {
		
		String graph = null;
		String measureDirectory = brokerProperties.getProperty("networkx.platform.dir");
		// The measure is a script named after the binary name plus .py, for example
		// networkx.platform.dir/bfs.py.
		String measureBinary = measureDirectory + File.separatorChar + analysis.getMeasure().getBinaryName() + ".py";
		
		if(analysis.getNetwork() != null) {
			// Graphs for this platform use the .nx suffix under graphs.dir; with no network, graph
			// stays null.
			graph = brokerProperties.getProperty("graphs.dir") + File.separatorChar + analysis.getNetwork().getGraphFileName() + ".nx";
		}

		String processCompletedFile = jobDir + File.separatorChar + "PROCESSING_COMPLETED";
		
		command.append("\n" + measureBinary + " ");
		
		Set<MeasureParam> params = analysis.getMeasure().getParams();
			
		if(params != null){
			
			// Arguments are positional, so the TreeSet orders them by MeasureParamComparator and
			// keeps one entry per comparator-equal group.
			TreeSet<MeasureParam> sortedMeasureParams = new TreeSet<MeasureParam>(new MeasureParamComparator());
			sortedMeasureParams.addAll(params);
			
			Iterator<MeasureParam> paramIterator = sortedMeasureParams.iterator();
    		
    		while(paramIterator.hasNext()) {
    			
    			MeasureParam measureParam = paramIterator.next();
    			
    			String paramValue = null;
    			
    			// Only inputGraph is rewritten here; unlike the GALIB handler, outputDirectory
    			// keeps its stored value.
    			if ("inputGraph".equals(measureParam.getParamName())){
    				paramValue = graph;
    			} else {
    				paramValue = measureParam.getParamValue();
    			}
    			
    			command.append(shellQuote(paramValue) +" ");	
    			
    		}
		}
    				
		// Output goes to log.out in the current directory, and the wait holds the touch until the
		// background script exits.
		command.append(" > " + logFile + " &");
    	command.append("\nwait");
    	command.append("\ntouch " + shellQuote(processCompletedFile) + "\n");
		
		// Credit file written into jobDir, so it is in the directory the data transfer broker
		// later zips and copies.
		BufferedWriter creditBufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jobDir + File.separatorChar + "networkx_credit.txt")));
		creditBufferedWriter.write("*** by NetworkX 1.6 ***");
		creditBufferedWriter.flush();
		creditBufferedWriter.close();
	}
	
	/**
     * Constructs the environment for executing command.
     * 
     * @param analysis
     */
	
	@Override
	protected void constructEnv(AnalysisContent analysis) {
		command.append("PATH=$PATH:/bin:/usr/bin:" + brokerProperties.getProperty("networkx.platform.dir") + ":.:");
		command.append("\nPAGER=/bin/false");
		command.append("\nLC_CTYPE=C");
		command.append("\nTZ=EST5EDT");
		command.append("\nTMPDIR=/tmp");
		command.append("\nEDITOR=/bin/false");
		// PYTHONPATH is exported with the other variables, and the configured module command runs
		// on its own line before the script call that constructCommand appends.
		command.append("\nPYTHONPATH="+brokerProperties.getProperty("granite.python.path"));
		command.append("\nexport PAGER LC_CTYPE TZ TMPDIR EDITOR PYTHONPATH");
		command.append("\n"+brokerProperties.getProperty("granite.networkx.modulecommand"));
	}

}
