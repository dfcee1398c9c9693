package edu.vt.ndssl.granite.broker;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.AnalysisType;
import edu.vt.ndssl.granite.domain.Visualization;

import org.apache.log4j.Logger;
import org.openspaces.events.adapter.SpaceDataEvent;
import org.springframework.beans.factory.InitializingBean;

/**
 * Broker class that starts an analysis.
 * It creates the handler for the platform of the measure and calls its {@link IAnalysis#handle(AnalysisContent)} method.
 * 
 *
 */
@SuppressWarnings("unused")
public class NetworkAnalysisBroker implements SimpleService, InitializingBean {
	Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Method which is first entry point of Analysis Broker, it identifies the
	 * type of metric which is to be calculated and instantiates appropriate
	 * handler object
	 * 
	 * @param analysisContent
	 *            {@link AnalysisContent}
	 * @return processed analysisContent object
	 */

	@Override
	@SpaceDataEvent
	public AnalysisContent process(AnalysisContent analysisContent) {

		IAnalysis analysis = AnalysisHandlerFactory.getHandler(AnalysisType
				.valueOf(analysisContent.getMeasure().getPlatform()
						.toUpperCase()));

		analysis.handle(analysisContent);

		return analysisContent;

	}

	@Override
	public void leaseExpire(AnalysisContent analysis) {

	}

	/**
	 * Will not be implemented, left empty.
	 */
	public void afterPropertiesSet() throws Exception {

	}

	/**
	 * Will not be implemented, left empty.
	 * @param visualization - visualization object
	 */
	@Override
	public Visualization process(Visualization visualization) {
		return null;
	}
}
