package edu.vt.ndssl.granite.utils;

import static org.junit.Assert.assertEquals;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Measure;
import edu.vt.ndssl.granite.domain.MeasureParam;
import edu.vt.ndssl.granite.domain.Network;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

public class HashGeneratorTest {

	static MeasureParam param(int baseMeasureParamId, String value) {
		MeasureParam param = new MeasureParam();
		param.setBaseMeasureParamId(baseMeasureParamId);
		param.setParamValue(value);
		return param;
	}

	static String sha(String raw) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(raw.getBytes()));
	}

	@Test
	public void hashCoversNetworkMeasureAndSortedTrimmedParams() throws Exception {
		Set<MeasureParam> params = new LinkedHashSet<MeasureParam>();
		params.add(param(9, " b "));
		params.add(param(3, "a"));
		Measure measure = new Measure();
		measure.setBaseMeasureId(7);
		measure.setParams(params);
		AnalysisContent content = new AnalysisContent();
		content.setMeasure(measure);

		assertEquals(sha("7#$#a#$#b#$#"), HashGenerator.getHash(content));

		Network network = new Network();
		network.setBaseNetworkId(42);
		content.setNetwork(network);
		assertEquals(sha("42#$#7#$#a#$#b#$#"), HashGenerator.getHash(content));
	}
}
