/*
 * Submits visualizations through the handler and checks the settings file and qsub script it
 * writes into viz-<id> under output.dir. The test also waits for the batch job's output file. A
 * graph with no file under graphs.dir must leave the visualization FAILED.
 */
package edu.vt.ndssl.granite.broker;

import static edu.vt.ndssl.granite.broker.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;

import java.io.File;

import org.junit.Test;

public class VisualizationHandlerTest {

	static Visualization visualization(long id, String graph) {
		Visualization visualization = new Visualization();
		visualization.setId(id);
		visualization.setGraphName(graph);
		visualization.setLayoutAlgorithm("ForceAtlas");
		visualization.setJobStatus(Constants.POSTED);
		return visualization;
	}

	@Test
	public void submitsAVisualization() throws Exception {
		// The handler needs graphs.dir/vizgraph.gph to exist.
		write(property("graphs.dir") + "/vizgraph.gph", "1 2\n");
		String dir = property("output.dir") + "/viz-301";
		delete(new File(dir));
		Visualization visualization = visualization(301, "vizgraph");

		new VisualizationHandler().process(visualization);

		assertEquals(Constants.SUBMITTED, visualization.getJobStatus());
		assertNotNull(visualization.getJobId());
		assertEquals(Constants.STATUS_CHANGED_TRUE, visualization.getStatusChanged());
		String settings = read(dir + "/301.txt");
		// The settings start with graph name, id and layout in this order, and end with the job
		// folder without a trailing newline.
		assertTrue(settings, settings.startsWith("visualization.graphName=vizgraph\nvisualization.id=viz-301\n"
				+ "visualization.layoutAlgorithm=ForceAtlas\n"));
		assertTrue(settings, settings.endsWith("\nvisualization.directory=" + dir));
		String qsub = read(dir + "/301.qsub");
		assertTrue(qsub, qsub.contains("#PBS -N viz-301\n#PBS -o " + dir + "\n"));
		// The batch system writes stdout as viz-301.o<jobId> into the folder given by -o, which
		// shows the job ran.
		assertTrue(waitFor(dir + "/viz-301.o" + visualization.getJobId()));
	}

	@Test
	public void missingGraphFails() throws Exception {
		Visualization visualization = visualization(302, "no-such-graph");

		new VisualizationHandler().process(visualization);

		assertEquals(Constants.FAILED, visualization.getJobStatus());
	}
}
