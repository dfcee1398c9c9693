/*
 * Checks that the lease-expiry broker marks entries still in progress as EXPIRED, both on the
 * object and in the database, and leaves finished ones untouched. Rows are written with REPLACE,
 * so reruns overwrite the state an earlier run left.
 */
package edu.vt.ndssl.granite.broker;

import static edu.vt.ndssl.granite.broker.Fixtures.*;
import static org.junit.Assert.assertEquals;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;

import org.junit.Test;

public class LeaseExpireBrokerTest {

	/**
	 * An analysis row and a generator row with the content's id are both written. contentRow files
	 * the content under the analysis when it has a graph and under the generator when graph is
	 * null, so whichever owner is used exists with the same status.
	 */
	static AnalysisContent leased(int contentId, String graph, String status) throws Exception {
		sql("REPLACE INTO analysis (analysis_id, status) VALUES (?, ?)", contentId, status);
		sql("REPLACE INTO generator (generator_id, status) VALUES (?, ?)", contentId, status);
		AnalysisContent content = analysis(contentId, "GALIB", "measure", graph);
		content.setJobStatus(status);
		contentRow(content, contentId, status);
		return content;
	}

	@Test
	public void expiresContentsStillInProgress() throws Exception {
		AnalysisContent running = leased(501, "g", Constants.RUNNING);
		// Content 502 has no graph, so its owner is generator 502; QUEUED counts as still in
		// progress.
		AnalysisContent generating = leased(502, null, Constants.QUEUED);
		AnalysisContent completed = leased(503, "g", Constants.COMPLETED);
		LeaseExpireBroker broker = new LeaseExpireBroker();

		broker.leaseExpire(running);
		broker.leaseExpire(generating);
		broker.leaseExpire(completed);

		assertEquals(Constants.EXPIRED, running.getJobStatus());
		assertEquals(Constants.EXPIRED, value("SELECT job_status FROM analysis_content WHERE content_id = 501"));
		assertEquals(Constants.EXPIRED, value("SELECT status FROM analysis WHERE analysis_id = 501"));
		assertEquals(Constants.EXPIRED, value("SELECT status FROM generator WHERE generator_id = 502"));
		// A COMPLETED content keeps its status in memory and in its row.
		assertEquals(Constants.COMPLETED, completed.getJobStatus());
		assertEquals(Constants.COMPLETED, value("SELECT job_status FROM analysis_content WHERE content_id = 503"));
	}

	@Test
	public void expiresOnlyPostedVisualizations() throws Exception {
		LeaseExpireBroker broker = new LeaseExpireBroker();
		// These are parallel arrays: id 701 starts POSTED and must expire, while id 702 starts
		// RUNNING and must stay RUNNING.
		String[] statuses = { Constants.POSTED, Constants.RUNNING };
		String[] expected = { Constants.EXPIRED, Constants.RUNNING };
		for (int i = 0; i < statuses.length; i++) {
			sql("REPLACE INTO visualization (id, job_status) VALUES (?, ?)", 701 + i, statuses[i]);
			Visualization visualization = new Visualization();
			visualization.setId(701L + i);
			visualization.setJobStatus(statuses[i]);

			assertEquals(expected[i], broker.process(visualization).getJobStatus());
			assertEquals(expected[i], value("SELECT job_status FROM visualization WHERE id = ?", 701 + i));
		}
	}
}
