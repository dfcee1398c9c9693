/*
 * Checks that HashGenerator gives the Base64 SHA-1 of the ids and trimmed param values joined by
 * #$#, with the network id first when there is a network.
 */
package edu.vt.ndssl.granite.utils;

import static edu.vt.ndssl.granite.broker.Fixtures.analysis;
import static edu.vt.ndssl.granite.broker.Fixtures.param;
import static org.junit.Assert.assertEquals;

import edu.vt.ndssl.granite.domain.AnalysisContent;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;

public class HashGeneratorTest {

	static String sha(String raw) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(raw.getBytes()));
	}

	@Test
	public void hashCoversNetworkMeasureAndSortedTrimmedParams() throws Exception {
		// Measure id 7 comes first, then the trimmed values a and b, although b was given first.
		// With network 42 the input becomes 42#$#7#$#a#$#b#$#.
		AnalysisContent content = analysis(7, "GALIB", "m", null, param(9, "p", " b "), param(3, "q", "a"));
		assertEquals(sha("7#$#a#$#b#$#"), HashGenerator.getHash(content));

		content = analysis(7, "GALIB", "m", "g", param(9, "p", " b "), param(3, "q", "a"));
		content.getNetwork().setBaseNetworkId(42);
		assertEquals(sha("42#$#7#$#a#$#b#$#"), HashGenerator.getHash(content));
	}
}
