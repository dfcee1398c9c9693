/*
 * Builds the shell script for a SNAP measure run by appending to the command buffer and other
 * fields inherited from BaseAnalysisHandler. constructEnv writes PATH and a few fixed environment
 * settings. constructCommand writes the binary invocation with its sorted, quoted parameters, runs
 * it in the background with output sent to the log file, waits, then touches a
 * PROCESSING_COMPLETED marker in the job directory. It also writes a credit text file into the job
 * directory.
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
 * Helper class to execute snap approved algorithms
 * 
 *
 */
public class SnapAnalysisHandler extends BaseAnalysisHandler {
	
	public SnapAnalysisHandler() {
		super(AnalysisType.SNAP);
	}
	
	/**
	 * Construct the shell script to execute on cluster
	 * 
	 * @param networkAnalysis
	 */
	@Override
	protected void constructCommand(AnalysisContent networkAnalysis) throws Exception {
		
		// Stays null for a content without a network; String.valueOf then emits the literal text
		// null for an inputGraph parameter.
		String graph = null;
		String measureBinary = brokerProperties.getProperty("snap.platform.dir") + 
				File.separatorChar + networkAnalysis.getMeasure().getBinaryName();
		
		if(networkAnalysis.getNetwork() != null) {
			graph = brokerProperties.getProperty("graphs.dir") + 
				File.separatorChar + networkAnalysis.getNetwork().getGraphFileName() + ".gph";
		}
		
		String processCompletedFile = jobDir + File.separatorChar + "PROCESSING_COMPLETED";
		
		command.append("\n" + measureBinary + " ");
		
		Set<MeasureParam> params = networkAnalysis.getMeasure().getParams();
		if(params != null) {
			
			// Positional arguments follow MeasureParamComparator order rather than the Set's
			// iteration order.
			TreeSet<MeasureParam> sortedMeasureParams = new TreeSet<MeasureParam>(new MeasureParamComparator());
			sortedMeasureParams.addAll(params);
			
			Iterator<MeasureParam> paramIterator = sortedMeasureParams.iterator();
			while(paramIterator.hasNext()) {
				MeasureParam measureParam = paramIterator.next();
				String paramValue = null;
				// The inputGraph parameter's stored value is ignored and replaced by the resolved
				// graph file path.
				if("inputGraph".equals(measureParam.getParamName())) {
					paramValue = graph;
				}
				else {
					paramValue = measureParam.getParamValue();
				}
				
				command.append(shellQuote(String.valueOf(paramValue)) + " ");
			}
		}
		
		// The binary runs in the background and the script then waits. This delays the touch until
		// the binary has exited, so the marker appears only after the measure finishes.
		command.append(" > " + logFile + " &");
		command.append("\nwait");
		command.append("\ntouch " + shellQuote(processCompletedFile) + "\n");
		
		BufferedWriter creditBufferedWriter = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(jobDir + File.separatorChar + "snap_credit.txt")));
		creditBufferedWriter.write("*** by SNAP Ver. 2011-12-31 ***");
		creditBufferedWriter.flush();
		creditBufferedWriter.close();
	}
	
	/**
	 * Construct the env variables for the shell script 
	 */
	@Override
	protected void constructEnv(AnalysisContent analysis) {
	    
	    // PATH gains the SNAP platform directory and the current directory, so programs in them
	    // resolve by name.
	    command.append("PATH=$PATH:/bin:/usr/bin:" + brokerProperties.getProperty("snap.platform.dir") + ":.:");
	    command.append("\nPAGER=/bin/false");
	    command.append("\nLC_CTYPE=C");
	    command.append("\nTZ=EST5EDT");
	    command.append("\nTMPDIR=/tmp");
	    command.append("\nEDITOR=/bin/false");
	    command.append("\nexport PAGER LC_CTYPE TZ TMPDIR EDITOR");
	    command.append("\nmodule add devel/gcc/4.7.0");
	}
}
