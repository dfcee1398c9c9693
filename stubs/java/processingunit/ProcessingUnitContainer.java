/*
 * Stand-in for the GigaSpaces processing-unit container, the host that loads these brokers; no registry here
 * serves GigaSpaces. It reads the entries that the web tier would write into the space from JSON files, and hands
 * each on to the brokers as the space's event containers would, until it ends or its lease runs out.
 */
package processingunit;

import edu.vt.ndssl.granite.broker.DataTransferBroker;
import edu.vt.ndssl.granite.broker.LeaseExpireBroker;
import edu.vt.ndssl.granite.broker.NetworkAnalysisBroker;
import edu.vt.ndssl.granite.broker.ProgressBroker;
import edu.vt.ndssl.granite.broker.QstatBroker;
import edu.vt.ndssl.granite.broker.SimpleService;
import edu.vt.ndssl.granite.broker.VisualizationHandler;
import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.InitializingBean;

/**
 * Usage: ProcessingUnitContainer ENTRY.json... with -Dlease=SECONDS (a day by default), the lease of every entry.
 */
public class ProcessingUnitContainer {

	static final long POLL_MILLIS = 3000;

	static NetworkAnalysisBroker networkAnalysisBroker = new NetworkAnalysisBroker();
	static VisualizationHandler visualizationHandler = new VisualizationHandler();
	static QstatBroker qstatBroker = new QstatBroker();
	static DataTransferBroker dataTransferBroker = new DataTransferBroker();
	static ProgressBroker progressBroker = new ProgressBroker();
	static LeaseExpireBroker leaseExpireBroker = new LeaseExpireBroker();

	public static void main(String[] args) throws Exception {
		for (InitializingBean broker : new InitializingBean[] { networkAnalysisBroker, visualizationHandler,
				qstatBroker, dataTransferBroker, progressBroker, leaseExpireBroker }) {
			broker.afterPropertiesSet();
		}
		long leaseEnds = System.currentTimeMillis() + 1000 * Long.getLong("lease", 86400);
		ObjectMapper mapper = new ObjectMapper();
		List<Object> space = new ArrayList<Object>();
		for (String file : args) {
			JsonNode json = mapper.readTree(new File(file));
			Class<?> type = json.has("contentId") ? AnalysisContent.class : Visualization.class;
			space.add(mapper.treeToValue(json, type));
		}
		while (!space.isEmpty()) {
			for (ListIterator<Object> entries = space.listIterator(); entries.hasNext();) {
				Object entry = entries.next();
				if (System.currentTimeMillis() > leaseEnds) {
					if (entry instanceof AnalysisContent) {
						leaseExpireBroker.leaseExpire((AnalysisContent) entry);
					} else {
						leaseExpireBroker.process((Visualization) entry);
					}
					print(entry);
					entries.remove();
					continue;
				}
				SimpleService broker;
				while ((broker = brokerFor(entry)) != null) {
					entry = entry instanceof AnalysisContent ? broker.process((AnalysisContent) entry)
							: broker.process((Visualization) entry);
					entries.set(entry);
					print(entry);
					if (broker == qstatBroker) {
						break;
					}
				}
				if (broker == null) {
					entries.remove();
				}
			}
			if (!space.isEmpty()) {
				Thread.sleep(POLL_MILLIS);
			}
		}
	}

	/** The broker whose event container takes the entry next, or null once it has ended. */
	static SimpleService brokerFor(Object entry) throws Exception {
		String status = (String) property(entry, "JobStatus");
		if (Constants.STATUS_CHANGED_TRUE.equals(property(entry, "StatusChanged"))) {
			return progressBroker;
		} else if (Constants.POSTED.equals(status)) {
			return entry instanceof AnalysisContent ? networkAnalysisBroker : visualizationHandler;
		} else if (Constants.SUBMITTED.equals(status) || Constants.QUEUED.equals(status)
				|| Constants.RUNNING.equals(status)) {
			return qstatBroker;
		} else if (Constants.DOWNLOADING_RESULTS.equals(status)) {
			return dataTransferBroker;
		}
		return null;
	}

	static void print(Object entry) throws Exception {
		System.out.println((entry instanceof AnalysisContent ? "analysis content " + property(entry, "ContentId")
				: "visualization " + property(entry, "Id")) + ": " + property(entry, "JobStatus") + " ("
				+ property(entry, "UpdatedBy") + ")");
	}

	/** A property that analysis contents and visualizations both have. */
	static Object property(Object entry, String name) throws Exception {
		return entry.getClass().getMethod("get" + name).invoke(entry);
	}
}
