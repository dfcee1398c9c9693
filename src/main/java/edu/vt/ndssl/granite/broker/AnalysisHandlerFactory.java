package edu.vt.ndssl.granite.broker;

import edu.vt.ndssl.granite.domain.AnalysisType;

/****************************************************************************
 * 
 * Factory class that is used to create AnalysisHandler depending upon the {@link AnalysisType}.
 *	
 *
 */
public class AnalysisHandlerFactory {

	/**
	 * Static method that returns object of handler depending upon {@link AnalysisType}.
	 * 
	 * @param analysisType Type of the analysis
	 * @return Object of the {@link BaseAnalysisHandler}, or null for an unsupported type
	 */
	
	public static BaseAnalysisHandler getHandler(AnalysisType analysisType)
	{
		BaseAnalysisHandler analysisHandler = null;
		switch (analysisType) {
		case GALIB:analysisHandler = new GalibAnalysisHandler();
			break;
		case NETWORKX:analysisHandler = new NetworkXAnalysisHandler();
			break;
		case SNAP:analysisHandler = new SnapAnalysisHandler();
			break;
		default:
			break;
		}
		return analysisHandler;
	}
}
