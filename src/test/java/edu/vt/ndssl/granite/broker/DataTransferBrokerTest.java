/*
 * Tests the broker that packs a finished job's folder into a zip and copies the folder into the
 * configured destination directory. It checks the status the broker leaves on analysis contents
 * and on visualizations. Each test builds a fresh folder under output.dir with jobFolder, runs
 * process, then checks the disk with assertShipped or directly. Folder names are the job names:
 * 801_measure_g for content 801 with binary measure and graph g, and viz-803 for visualization
 * 803.
 */
package edu.vt.ndssl.granite.broker;

import static edu.vt.ndssl.granite.broker.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

public class DataTransferBrokerTest {

	/** A job folder holding the given files, and no copy of it on the web server yet. */
	static String jobFolder(String job, String... files) throws Exception {
		// Leftovers from earlier runs are removed both from the output folder and from the
		// destination, so the checks see only this run's files.
		String dir = property("output.dir") + "/" + job;
		delete(new File(dir));
		delete(new File(property("datatransfer.destination.directory"), job));
		for (String file : files) {
			// Each file holds its own name and a newline, so no file is empty.
			write(dir + "/" + file, file + "\n");
		}
		return dir;
	}

	/** Checks the zip holds the folder's other files, and every file arrived on the web server. */
	static void assertShipped(String dir, String zip, String job) throws Exception {
		// The expected set is the folder's listing after processing, so it includes the zip
		// itself.
		Set<String> files = new HashSet<String>(Arrays.asList(new File(dir).list()));
		Set<String> zipped = new HashSet<String>();
		try (ZipFile zipFile = new ZipFile(new File(dir, zip))) {
			for (ZipEntry entry : Collections.list(zipFile.entries())) {
				zipped.add(entry.getName());
			}
		}
		// The manifest entry is not one of the folder's files, so it is dropped before comparing.
		zipped.remove("META-INF/MANIFEST.MF");
		// The zip must not contain itself. Adding its name back lets one set comparison prove that
		// every other file was zipped and nothing more: folder {a, b, measure_g.zip} against zip
		// entries {a, b} gives equal sets.
		assertFalse(zipped.contains(zip));
		zipped.add(zip);
		assertEquals(files, zipped);
		// File.list returns null when the copied folder is missing, hence the null check before
		// comparing listings.
		String[] shipped = new File(property("datatransfer.destination.directory"), job).list();
		assertNotNull(shipped);
		assertEquals(files, new HashSet<String>(Arrays.asList(shipped)));
	}

	@Test
	public void shipsAnAnalysis() throws Exception {
		String dir = jobFolder("801_measure_g", "801_measure_g.qsub", "801_measure_g.sh", "galib_credit.txt", "log.out",
				"result.txt");
		// The zip is named binary_graph, measure_g.zip here, without the content id that prefixes
		// the folder name.
		AnalysisContent content = analysis(801, "GALIB", "measure", "g");
		content.setJobStatus(Constants.DOWNLOADING_RESULTS);

		new DataTransferBroker().process(content);

		assertEquals(Constants.COMPLETED, content.getJobStatus());
		assertNotNull(content.getHash());
		assertEquals(Constants.DATA_TRANSFER_BROKER, content.getUpdatedBy());
		assertShipped(dir, "measure_g.zip", "801_measure_g");
	}

	@Test
	public void analysisWithoutOutputFails() throws Exception {
		// This folder has only the qsub, the log and the credit file, with no .sh or result.txt,
		// and the broker is expected to fail it.
		String dir = jobFolder("802_measure_g", "802_measure_g.qsub", "log.out", "galib_credit.txt");
		AnalysisContent content = analysis(802, "GALIB", "measure", "g");

		new DataTransferBroker().process(content);

		assertEquals(Constants.FAILED, content.getJobStatus());
		// Still three files, so no zip was written and nothing was copied.
		assertEquals(3, new File(dir).list().length);
		assertFalse(new File(property("datatransfer.destination.directory"), "802_measure_g").exists());
	}

	@Test
	public void failedTransferFails() throws Exception {
		jobFolder("804_measure_g", "804_measure_g.qsub", "804_measure_g.sh", "log.out", "result.txt");
		// A plain file sits where the copied folder would go, so the transfer cannot create it.
		write(property("datatransfer.destination.directory") + "/804_measure_g", "a file where the folder goes");
		AnalysisContent content = analysis(804, "GALIB", "measure", "g");

		new DataTransferBroker().process(content);

		assertEquals(Constants.FAILED, content.getJobStatus());
		// The blocking file is removed so it does not stay behind in the destination.
		delete(new File(property("datatransfer.destination.directory"), "804_measure_g"));
	}

	@Test
	public void shipsAVisualization() throws Exception {
		String dir = jobFolder("viz-803", "803.txt", "803.qsub", "viz-803.o9", "viz-803.png");
		Visualization visualization = new Visualization();
		visualization.setId(803L);

		new DataTransferBroker().process(visualization);

		assertEquals(Constants.COMPLETED, visualization.getJobStatus());
		// For a visualization the zip takes the folder's own name.
		assertTrue(new File(dir, "viz-803.zip").exists());
		assertShipped(dir, "viz-803.zip", "viz-803");
	}
}
