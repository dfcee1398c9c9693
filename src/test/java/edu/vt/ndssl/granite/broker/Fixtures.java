package edu.vt.ndssl.granite.broker;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Measure;
import edu.vt.ndssl.granite.domain.MeasureParam;
import edu.vt.ndssl.granite.domain.Network;
import edu.vt.ndssl.granite.utils.JDBCUtil;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.LinkedHashSet;

/** Entries as the web tier writes them, and files the tests read and write. */
public class Fixtures {

	public static String property(String key) {
		return BrokerProperties.getInstance().getProperty(key);
	}

	public static MeasureParam param(int baseMeasureParamId, String name, String value) {
		MeasureParam param = new MeasureParam();
		param.setBaseMeasureParamId(baseMeasureParamId);
		param.setParamName(name);
		param.setParamValue(value);
		return param;
	}

	/** An analysis content whose measure has the given params, in the order given; graph null for none. */
	public static AnalysisContent analysis(int contentId, String platform, String binary, String graph,
			MeasureParam... params) {
		Measure measure = new Measure();
		measure.setBaseMeasureId(contentId);
		measure.setPlatform(platform);
		measure.setBinaryName(binary);
		measure.setParams(new LinkedHashSet<MeasureParam>(Arrays.asList(params)));
		AnalysisContent content = new AnalysisContent();
		content.setContentId(contentId);
		content.setMeasure(measure);
		if (graph != null) {
			Network network = new Network();
			network.setBaseNetworkId(contentId);
			network.setGraphFileName(graph);
			content.setNetwork(network);
		}
		return content;
	}

	/** Runs a statement, as the web tier writes rows. */
	public static void sql(String sql, Object... params) throws Exception {
		try (Connection conn = JDBCUtil.getInstance().getConnection();
				PreparedStatement stmt = prepare(conn, sql, params)) {
			stmt.execute();
		}
	}

	/** The first column of the first row of a query. */
	public static String value(String sql, Object... params) throws Exception {
		try (Connection conn = JDBCUtil.getInstance().getConnection();
				PreparedStatement stmt = prepare(conn, sql, params)) {
			ResultSet rs = stmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static PreparedStatement prepare(Connection conn, String sql, Object... params) throws Exception {
		PreparedStatement stmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			stmt.setObject(i + 1, params[i]);
		}
		return stmt;
	}

	/** The content's row, under analysis 'owner' when it has a network, else under generator 'owner'. */
	public static void contentRow(AnalysisContent content, int owner, String status) throws Exception {
		boolean network = content.getNetwork() != null;
		sql("REPLACE INTO analysis_content (content_id, analysis_id, generator_id, job_status) VALUES (?, ?, ?, ?)",
				content.getContentId(), network ? owner : null, network ? null : owner, status);
	}

	public static File write(String path, String text) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		file.setExecutable(true);
		return file;
	}

	public static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	/** Waits up to ten seconds for a file that a batch job writes. */
	public static boolean waitFor(String path) throws Exception {
		for (int i = 0; i < 100 && !new File(path).exists(); i++) {
			Thread.sleep(100);
		}
		return new File(path).exists();
	}

	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
