/*
 * Follows real batch jobs through the qstat broker, so qsub must be on the path. A job submitted
 * with submit() reports RUNNING while it waits, and DOWNLOADING_RESULTS after end() lets it
 * finish. A job id the batch system does not know reports COMPLETED.
 */
package edu.vt.ndssl.granite.broker;

import static edu.vt.ndssl.granite.broker.Fixtures.*;
import static org.junit.Assert.assertEquals;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

public class QstatBrokerTest {

	/** Submits a job that runs until the given file appears, and returns its id. */
	static String submit(File done) throws Exception {
		// The script loops until the done file exists, so the test decides when the job ends; -o
		// sends its output into the same folder.
		File script = write(done.getParent() + "/wait.qsub", "#PBS -N wait\n#PBS -o " + done.getParent()
				+ "\nwhile [ ! -e " + done + " ]; do sleep 0.1; done\n");
		Process qsub = new ProcessBuilder("qsub", script.getPath()).directory(script.getParentFile()).start();
		// qsub prints an id such as 123.server; only the part before the first dot is kept.
		String id = new BufferedReader(new InputStreamReader(qsub.getInputStream())).readLine().split("\\.")[0];
		qsub.waitFor();
		return id;
	}

	static void end(File done) throws Exception {
		done.createNewFile();
		// The pause gives the job time to finish before the broker queries it again.
		Thread.sleep(1000);
	}

	@Test
	public void followsAnAnalysisJob() throws Exception {
		File done = new File(property("output.dir") + "/qstat-analysis/done");
		delete(done.getParentFile());
		done.getParentFile().mkdirs();
		AnalysisContent content = analysis(201, "GALIB", "measure", "g");
		content.setJobId(submit(done));
		QstatBroker broker = new QstatBroker();

		assertEquals(Constants.RUNNING, broker.process(content).getJobStatus());
		assertEquals(Constants.STATUS_CHANGED_TRUE, content.getStatusChanged());
		assertEquals(Constants.QSTAT_BROKER, content.getUpdatedBy());
		end(done);
		assertEquals(Constants.DOWNLOADING_RESULTS, broker.process(content).getJobStatus());
		// An id this large is taken to be unknown to the batch system, which the broker reports as
		// COMPLETED.
		content.setJobId("999999999");
		assertEquals(Constants.COMPLETED, broker.process(content).getJobStatus());
	}

	@Test
	public void followsAVisualizationJob() throws Exception {
		File done = new File(property("output.dir") + "/qstat-viz/done");
		delete(done.getParentFile());
		done.getParentFile().mkdirs();
		Visualization visualization = new Visualization();
		visualization.setJobId(submit(done));
		QstatBroker broker = new QstatBroker();

		assertEquals(Constants.RUNNING, broker.process(visualization).getJobStatus());
		end(done);
		assertEquals(Constants.DOWNLOADING_RESULTS, broker.process(visualization).getJobStatus());
		assertEquals(Constants.QSTAT_BROKER, visualization.getUpdatedBy());
	}
}
