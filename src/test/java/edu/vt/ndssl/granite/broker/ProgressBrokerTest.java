/*
 * Checks that the progress broker records a finished job in the database. It writes the content's
 * status, hash and results path, then closes its owning analysis or generator once each content
 * under it is done; a job killed for walltime expires instead. completed() builds an entry with
 * job id 77, writes its stderr file and stores its row as RUNNING. For a visualization the broker
 * writes its file name and clears the status-changed flag.
 */
package edu.vt.ndssl.granite.broker;

import static edu.vt.ndssl.granite.broker.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;
import edu.vt.ndssl.granite.utils.DataTransferHelper;
import edu.vt.ndssl.granite.utils.HashGenerator;

import java.io.File;

import org.junit.Test;

public class ProgressBrokerTest {

	/** A COMPLETED entry whose job wrote the given stderr, with its row RUNNING under analysis or generator 'owner'. */
	static AnalysisContent completed(int contentId, int owner, String graph, String stderr) throws Exception {
		AnalysisContent content = analysis(contentId, "GALIB", "measure", graph);
		content.setJobId("77");
		content.setJobStatus(Constants.COMPLETED);
		// With job id 77, content 401's stderr is <output.dir>/401_measure_g/401_measure_g.e77.
		write(stderr(content).getPath(), stderr);
		contentRow(content, owner, Constants.RUNNING);
		return content;
	}

	static File stderr(AnalysisContent content) {
		// The job name comes from the same helper the brokers use, so the path matches what the
		// broker reads.
		String job = DataTransferHelper.getAnalysisJobName(content);
		return new File(property("output.dir") + "/" + job + "/" + job + ".e" + content.getJobId());
	}

	/** Whether this process holds the file open. */
	static boolean isOpen(File file) throws Exception {
		// On Linux each entry of /proc/self/fd links to a file this process holds open. Its
		// canonical form resolves that link, so it can be compared with the file's canonical path.
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			if (descriptor.getCanonicalFile().equals(file.getCanonicalFile())) {
				return true;
			}
		}
		return false;
	}

	static String contentColumn(String column, int contentId) throws Exception {
		// The column name is joined into the text because a bind parameter cannot name a column.
		return value("SELECT " + column + " FROM analysis_content WHERE content_id = ?", contentId);
	}

	@Test
	public void recordsCompletedContentsAndTheAnalysisOnceAllAre() throws Exception {
		sql("REPLACE INTO analysis (analysis_id, status) VALUES (401, 'RUNNING')");
		// Two contents share analysis 401. The first has a warning in stderr and must still
		// complete, so non-empty stderr alone is not treated as failure.
		AnalysisContent first = completed(401, 401, "g", "a warning\n");
		AnalysisContent second = completed(402, 401, "g", "");
		ProgressBroker broker = new ProgressBroker();

		broker.process(first);

		// The broker must close the stderr file after reading it.
		assertFalse("stderr file left open", isOpen(stderr(first)));
		assertEquals(Constants.COMPLETED, first.getJobStatus());
		assertEquals(Constants.STATUS_CHANGED_FALSE, first.getStatusChanged());
		assertEquals(Constants.COMPLETED, contentColumn("job_status", 401));
		assertEquals(HashGenerator.getHash(first), contentColumn("hash", 401));
		assertEquals("401_measure_g", contentColumn("results_path", 401));
		// The analysis stays RUNNING because content 402's row is still RUNNING.
		assertEquals(Constants.RUNNING, value("SELECT status FROM analysis WHERE analysis_id = 401"));

		broker.process(second);

		// Once both contents are COMPLETED, the analysis becomes COMPLETED.
		assertEquals(Constants.COMPLETED, value("SELECT status FROM analysis WHERE analysis_id = 401"));
	}

	@Test
	public void killedJobExpires() throws Exception {
		sql("REPLACE INTO analysis (analysis_id, status) VALUES (403, 'RUNNING')");
		// This walltime-kill line in stderr makes the content EXPIRED with no results path, and
		// its analysis EXPIRED.
		AnalysisContent content = completed(403, 403, "g", "=>> PBS: job killed: walltime 60 exceeded limit 50\n");

		new ProgressBroker().process(content);

		assertEquals(Constants.EXPIRED, content.getJobStatus());
		assertEquals(Constants.EXPIRED, contentColumn("job_status", 403));
		assertEquals(null, contentColumn("results_path", 403));
		assertEquals(Constants.EXPIRED, value("SELECT status FROM analysis WHERE analysis_id = 403"));
	}

	@Test
	public void contentWithoutNetworkUpdatesItsGenerator() throws Exception {
		sql("REPLACE INTO generator (generator_id, status) VALUES (404, 'RUNNING')");
		AnalysisContent content = completed(404, 404, null, "");

		new ProgressBroker().process(content);

		// Without a graph the results path is contentId_binary, with no graph suffix, and the
		// generator is the owner.
		assertEquals("404_measure", contentColumn("results_path", 404));
		assertEquals(Constants.COMPLETED, value("SELECT status FROM generator WHERE generator_id = 404"));
	}

	@Test
	public void recordsAVisualization() throws Exception {
		// The row starts POSTED with no file name. The broker must copy SUBMITTED from the object
		// and set file_name to viz-601.
		sql("REPLACE INTO visualization (id, job_status, file_name) VALUES (601, 'POSTED', NULL)");
		Visualization visualization = new Visualization();
		visualization.setId(601L);
		visualization.setJobStatus(Constants.SUBMITTED);
		visualization.setStatusChanged(Constants.STATUS_CHANGED_TRUE);

		new ProgressBroker().process(visualization);

		assertEquals(Constants.STATUS_CHANGED_FALSE, visualization.getStatusChanged());
		assertEquals(Constants.SUBMITTED, value("SELECT job_status FROM visualization WHERE id = 601"));
		assertEquals("viz-601", value("SELECT file_name FROM visualization WHERE id = 601"));
	}
}
