package edu.vt.ndssl.granite.utils;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.MeasureParam;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * A utility class which generates the hash for each generator/analysis_content entry.
 * The hash is based on the base network id [bnid], if it's an analysis, the base measure id [bmid]
 * and the parameter values [pv] ordered by their base measure parameter id [bmpid].
 * 
 */
public class HashGenerator {

    private static final Logger LOGGER = Logger.getLogger(HashGenerator.class);

    /**
     * Method to return hash value for one analysis_content entry
     * 
     */
    public static String getHash(AnalysisContent analysisContent) {

        MessageDigest messageDigest = null;
        String digestAlgo = "SHA";
        String hash = "";
        String separator = "#$#";
        StringBuffer hashStringBuffer = new StringBuffer("");
        if (analysisContent.getNetwork() != null) {
        hashStringBuffer.append(analysisContent.getNetwork().getBaseNetworkId())
                        .append(separator);
        }
        hashStringBuffer.append(analysisContent.getMeasure().getBaseMeasureId()).append(separator);

        Set<MeasureParam> measureParams = analysisContent.getMeasure().getParams();

        if (measureParams != null) {
        // Sort the measure params based on their baseMeasureParamId
        TreeSet<MeasureParam> sortedMeasureParams = new TreeSet<MeasureParam>(new MeasureParamComparator());
        sortedMeasureParams.addAll(measureParams);
        Iterator<MeasureParam> paramIterator = sortedMeasureParams.iterator();

        // build hash string
        while (paramIterator.hasNext()) {
                MeasureParam param = paramIterator.next();
                hashStringBuffer.append(param.getParamValue() != null ? param.getParamValue().trim() : param.getParamValue()).append(
                        separator);
        }
        }

        try {
        messageDigest = MessageDigest.getInstance(digestAlgo);
        } catch (NoSuchAlgorithmException e) {
        LOGGER.error("Can't find digest algorithm " + digestAlgo);
        }

        Base64.Encoder encoder = Base64.getEncoder();
        byte[] hashBytes = messageDigest.digest(hashStringBuffer.toString().getBytes());
        messageDigest.reset();
        hash = encoder.encodeToString(hashBytes);

        LOGGER.info("Generating hash for AnalysisContent ID: " + analysisContent.getContentId());
        LOGGER.info("Raw string : " + hashStringBuffer.toString());
        LOGGER.info("Hash : " + hash);

        return hash;
        

    }
}
