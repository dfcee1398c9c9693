/*
 * Holds one analysis job's record for a GigaSpaces space: job id and status text, progress, who
 * last changed it, the Network and Measure it uses, and bookkeeping such as last update time, hash
 * and results path. Each value is set and read through plain getters and setters with no checks,
 * so any field may be null.
 */
package edu.vt.ndssl.granite.domain;

import com.gigaspaces.annotation.pojo.FifoSupport;
import com.gigaspaces.annotation.pojo.SpaceClass;
import com.gigaspaces.annotation.pojo.SpaceId;
import com.gigaspaces.annotation.pojo.SpaceProperty;
import com.gigaspaces.annotation.pojo.SpaceRouting;
import com.gigaspaces.metadata.StorageType;

import java.sql.Timestamp;

/**
 * Entries are stored in object form with FIFO support for all operations, so they can be read or
 * taken in the order they were written.
 */
@SpaceClass(storageType=StorageType.OBJECT, fifoSupport = FifoSupport.ALL)
public class AnalysisContent {
	
	private Integer contentId;
	private String jobId;
	private Integer analysisId;
	private String jobStatus;
	/**
	 * Progress is kept as a string, so nothing here checks its form.
	 */
	private String percentComplete;
	private String statusChanged;
	private String updatedBy;
	
	/**
	 * Held by reference, so later changes to the Network or Measure object show through this
	 * entry.
	 */
	private Network network;
	private Measure measure;
	
	private Timestamp lastUpdateOn;
	private String hash;
	
	private String resultsPath;
	
	
	public AnalysisContent()
	{
		
	}

	/**
	 * The space does not generate this id, so contentId must be set before the entry is written.
	 * The same value also picks the partition that stores it.
	 */
	@SpaceId(autoGenerate=false)
	@SpaceRouting
	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	@SpaceProperty
	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	@SpaceProperty
	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	@SpaceProperty
	public String getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(String percentComplete) {
		this.percentComplete = percentComplete;
	}

	@SpaceProperty
	public String getStatusChanged() {
		return statusChanged;
	}

	public void setStatusChanged(String statusChanged) {
		this.statusChanged = statusChanged;
	}

	@SpaceProperty
	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}
	
	@SpaceProperty
	public Network getNetwork() {
		return network;
	}

	public void setNetwork(Network network) {
		this.network = network;
	}

	@SpaceProperty
	public Measure getMeasure() {
		return measure;
	}

	public void setMeasure(Measure measure) {
		this.measure = measure;
	}

	public Timestamp getLastUpdateOn() {
		return lastUpdateOn;
	}

	public void setLastUpdateOn(Timestamp lastUpdateOn) {
		this.lastUpdateOn = lastUpdateOn;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getResultsPath() {
		return resultsPath;
	}

	public void setResultsPath(String resultsPath) {
		this.resultsPath = resultsPath;
	}

	public Integer getAnalysisId() {
		return analysisId;
	}

	public void setAnalysisId(Integer analysisId) {
		this.analysisId = analysisId;
	}
	
	
	
	

}
