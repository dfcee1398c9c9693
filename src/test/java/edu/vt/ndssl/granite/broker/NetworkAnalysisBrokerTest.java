/*
 * Submits analyses through the broker on each platform and checks the generated qsub script. It
 * also checks what the job wrote once the batch system ran it. Each case writes a shell script
 * named measure that echoes its arguments into the platform folder, waits up to ten seconds for
 * PROCESSING_COMPLETED, and reads log.out. Job folders are named contentId_binary_graph, such as
 * 101_measure_g.
 */
package edu.vt.ndssl.granite.broker;

import static edu.vt.ndssl.granite.broker.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.resources.Constants;

import java.io.File;

import org.junit.Test;

public class NetworkAnalysisBrokerTest {

	@Test
	public void submitsOnEachPlatform() throws Exception {
		// The columns are the platform name, the property and credit-file prefix, the program's
		// suffix and the graph file's extension. For NETWORKX the job runs
		// networkx.platform.dir/measure.py on graphs.dir/g.nx.
		String[][] platforms = { { "GALIB", "galib", "", ".gph" }, { "NETWORKX", "networkx", ".py", ".nx" },
				{ "SNAP", "snap", "", ".gph" } };
		int contentId = 101;
		for (String[] platform : platforms) {
			String platformDir = property(platform[1] + ".platform.dir");
			String program = platformDir + "/measure" + platform[2];
			write(program, "#!/bin/sh\necho \"$@\"\n");
			String job = contentId + "_measure_g";
			String jobDir = property("output.dir") + "/" + job;
			delete(new File(jobDir));
			// The param with id 2 is given before the one with id 1, and inputGraph has a null
			// value. The expected command line still puts the graph path before '5'.
			AnalysisContent content = analysis(contentId++, platform[0], "measure", "g",
					param(2, "k", "5"), param(1, "inputGraph", null));

			new NetworkAnalysisBroker().process(content);

			assertEquals(Constants.SUBMITTED, content.getJobStatus());
			assertEquals(Constants.STATUS_CHANGED_TRUE, content.getStatusChanged());
			assertEquals(Constants.EXECUTION_BROKER, content.getUpdatedBy());
			String graph = property("graphs.dir") + "/g" + platform[3];
			String qsub = read(jobDir + "/" + job + ".qsub");
			assertTrue(qsub, qsub.contains("#PBS -N " + job + "\n"));
			// The platform folder is added to PATH in the script.
			assertTrue(qsub, qsub.contains("PATH=$PATH:/bin:/usr/bin:" + platformDir + ":.:\nPAGER=/bin/false"));
			// Each argument is single-quoted, and the exact spacing before the redirect is part of
			// the match. For content 101 on GALIB the line is <galib dir>/measure
			// '<graphs.dir>/g.gph' '5'  > log.out & followed by wait.
			assertTrue(qsub, qsub.contains("\n" + program + " '" + graph + "' '5'  > log.out &\nwait\n"));
			assertTrue(new File(jobDir, platform[1] + "_credit.txt").exists());
			assertTrue(waitFor(jobDir + "/PROCESSING_COMPLETED"));
			// echo prints the unquoted arguments separated by spaces, so this shows the script ran
			// with exactly these two arguments.
			assertEquals(graph + " 5\n", read(jobDir + "/log.out"));
			// The batch system writes stderr as jobName.e<jobId> in the job folder.
			assertTrue(new File(jobDir, job + ".e" + content.getJobId()).exists());
		}
	}

	@Test
	public void graphNameWithASpaceRuns() throws Exception {
		write(property("galib.platform.dir") + "/measure", "#!/bin/sh\necho \"$@\"\n");
		// The graph name carries a space, so the job folder name does too.
		String jobDir = property("output.dir") + "/105_measure_karate club";
		delete(new File(jobDir));
		AnalysisContent content = analysis(105, "GALIB", "measure", "karate club", param(1, "inputGraph", null));

		new NetworkAnalysisBroker().process(content);

		assertEquals(Constants.SUBMITTED, content.getJobStatus());
		assertTrue(waitFor(jobDir + "/PROCESSING_COMPLETED"));
		assertEquals(property("graphs.dir") + "/karate club.gph\n", read(jobDir + "/log.out"));
		// The graph path arrives as one argument, and the empty stderr shows the shell reported no
		// errors.
		assertEquals("", read(jobDir + "/105_measure_karate club.e" + content.getJobId()));
	}

	@Test
	public void measureWithoutParamsCompletes() throws Exception {
		int contentId = 106;
		for (String platform : new String[] { "GALIB", "SNAP" }) {
			write(property(platform.toLowerCase() + ".platform.dir") + "/measure", "#!/bin/sh\necho ran\n");
			String jobDir = property("output.dir") + "/" + contentId + "_measure_g";
			delete(new File(jobDir));
			AnalysisContent content = analysis(contentId++, platform, "measure", "g");
			// Params are null here, not an empty set.
			content.getMeasure().setParams(null);

			new NetworkAnalysisBroker().process(content);

			assertEquals(Constants.SUBMITTED, content.getJobStatus());
			assertTrue(platform, waitFor(jobDir + "/PROCESSING_COMPLETED"));
			assertEquals("ran\n", read(jobDir + "/log.out"));
		}
	}

	@Test
	public void jobThatCannotBePreparedFails() throws Exception {
		String jobDir = property("output.dir") + "/104_measure_g";
		delete(new File(jobDir));
		// A file occupies the job folder's path, so the job cannot be prepared. The entry must end
		// FAILED with the status-changed flag set.
		write(jobDir, "a file where the job folder should be");
		AnalysisContent content = analysis(104, "GALIB", "measure", "g");

		new NetworkAnalysisBroker().process(content);

		assertEquals(Constants.FAILED, content.getJobStatus());
		assertEquals(Constants.STATUS_CHANGED_TRUE, content.getStatusChanged());
		delete(new File(jobDir));
	}
}
