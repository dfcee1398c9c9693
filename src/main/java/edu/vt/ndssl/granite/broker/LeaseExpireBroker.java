package edu.vt.ndssl.granite.broker;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;
import edu.vt.ndssl.granite.server.AnalysisManager;

import java.io.IOException;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.openspaces.events.adapter.SpaceDataEvent;
import org.springframework.beans.factory.InitializingBean;

/**
 * Class that takes care of the situation when the lease of an analysis expires. 
 * Analyses that were still in progress are marked as expired. 
 * 
 *
 */
@SuppressWarnings("unused")
public class LeaseExpireBroker implements SimpleService, InitializingBean {

	/* Initializing Logger */
	Logger logger = Logger.getLogger(this.getClass().getName());

	/* Initializing Analysis Manager */
	AnalysisManager analysisManager = new AnalysisManager();

	/**
	 * Will not be implemented, left empty.
	 * @param message - analysis content object
	 */
	@Override
	public AnalysisContent process(AnalysisContent message) {
		return null;
	}

	/**
	 * Updates the status of an analysis whose lease expired and marks it as expired if it was still in progress.
	 * @param analysis - analysis content object
	 */
	@Override
	@SpaceDataEvent
	public void leaseExpire(AnalysisContent analysis) {

		String status = analysis.getJobStatus();

		try {

			analysisManager.updateAnalysisStatus(analysis);

			if (Constants.SUBMITTED.equals(status)
					|| Constants.RUNNING.equals(status)
					|| Constants.QUEUED.equals(status)
					|| Constants.DOWNLOADING_RESULTS.equals(status)) {
				analysis.setJobStatus(Constants.EXPIRED);
				analysisManager.updateJobStatus(analysis);
				if (analysis.getNetwork() != null)
					analysisManager.updateAnalysisStatus(analysis);
				else
					analysisManager.updateGeneratorStatus(analysis);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Marks a posted visualization as expired.
	 * @param visualization - visualization object
	 * @return the visualization
	 */
	@Override
	public Visualization process(Visualization visualization) {
		try {

			if (Constants.POSTED.equals(visualization.getJobStatus())) {
				visualization.setJobStatus(Constants.EXPIRED);
				analysisManager.updateVisualizationStatus(visualization);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return visualization;
	}

	/**
	 * Will not be implemented, left empty.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {

	}

}
