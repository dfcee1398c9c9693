package edu.vt.ndssl.granite.broker;

import edu.vt.ndssl.granite.domain.AnalysisContent;

/**
 * Interface that defines the {@code handle} method that all the derived handlers
 * must implement
 * 
 *
 */

public interface IAnalysis {
		
	void handle(AnalysisContent analysisContent);

}
