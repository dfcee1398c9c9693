package edu.vt.ndssl.granite.broker;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;

import org.openspaces.remoting.RemotingService;

/**
 * Simple service API that is exposed for remote execution. 
 *
 */
@RemotingService
public interface SimpleService {

	/**
	 * Process analysis message
	 * 
	 * @param message
	 * @return the processed analysis content
	 */
	AnalysisContent process(AnalysisContent message);
	
	/**
	 * Process visualization message
	 * 
	 * @param visualization
	 * @return the processed visualization
	 */
	Visualization process(Visualization visualization);	
	
	/**
	 * Handle the event on lease expiry
	 * 
	 * @param analysis
	 */
	void leaseExpire(AnalysisContent analysis);
}
