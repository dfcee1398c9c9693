/*
 * Holds one graph visualization's settings and job state for a GigaSpaces space. These cover the
 * layout algorithm, node and edge colour and size settings, graph and output file names, owner,
 * visualization name, status and job id. Each value is set and read through plain getters and
 * setters with no checks, and every field except defaultViz may be null.
 */
package edu.vt.ndssl.granite.domain;

import com.gigaspaces.annotation.pojo.FifoSupport;
import com.gigaspaces.annotation.pojo.SpaceClass;
import com.gigaspaces.annotation.pojo.SpaceId;
import com.gigaspaces.annotation.pojo.SpaceRouting;
import com.gigaspaces.metadata.StorageType;

/**
 * Entries are stored in object form with FIFO support for all operations, so they can be read or
 * taken in the order they were written.
 */
@SpaceClass(storageType=StorageType.OBJECT, fifoSupport = FifoSupport.ALL)
public class Visualization
{
	/**
	 * A Long here, unlike the Integer id in AnalysisContent, and null until it is set.
	 */
	private Long id;
	private String layoutAlgorithm;
	private String nodeParameter;
	/**
	 * Nodes and edges each get three colours stored as free text. Nothing here checks their format
	 * or that all three are set.
	 */
	private String nodeColor1;
	private String nodeColor2;
	private String nodeColor3;
	private String edgeParameters;
	private String edgeColor1;
	private String edgeColor2;
	private String edgeColor3;
	private String nodeSizeParameter;
	/**
	 * The sizes are strings, so nothing here checks that they are numeric or that the minimum is
	 * at most the maximum.
	 */
	private String nodeMinSize;
	private String nodeMaxSize;
	private String jobStatus;
	private String graphName;
	private String visualizationFileName;
	private String statusChanged;
	private String owner;
	/**
	 * A primitive boolean, so a new instance is not the default until setDefaultViz(true) is
	 * called. Its getter is named isDefaultViz, following the bean rule for booleans.
	 */
	private boolean defaultViz;
	private String vizName;
	/**
	 * Set separately from id, and the two are not linked here.
	 */
	private String jobId;
	private String updatedBy;
	
	/**
	 * The no-argument constructor leaves every field null except defaultViz, which starts as
	 * false.
	 */
	public Visualization()
	{
		
	}

	public String getJobId()
	{
		return jobId;
	}

	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}
	
	/**
	 * With autoGenerate=false the space does not assign an id, so setId must be called before the
	 * entry is written. The id also decides which partition stores the entry.
	 */
	@SpaceId(autoGenerate=false)
	@SpaceRouting
	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getLayoutAlgorithm()
	{
		return layoutAlgorithm;
	}

	public void setLayoutAlgorithm(String layoutAlgorithm)
	{
		this.layoutAlgorithm = layoutAlgorithm;
	}

	public String getNodeParameter()
	{
		return nodeParameter;
	}

	public void setNodeParameter(String nodeParameter)
	{
		this.nodeParameter = nodeParameter;
	}

	public String getNodeColor1()
	{
		return nodeColor1;
	}

	public void setNodeColor1(String nodeColor1)
	{
		this.nodeColor1 = nodeColor1;
	}

	public String getNodeColor2()
	{
		return nodeColor2;
	}

	public void setNodeColor2(String nodeColor2)
	{
		this.nodeColor2 = nodeColor2;
	}

	public String getNodeColor3()
	{
		return nodeColor3;
	}

	public void setNodeColor3(String nodeColor3)
	{
		this.nodeColor3 = nodeColor3;
	}

	public String getEdgeParameters()
	{
		return edgeParameters;
	}

	public void setEdgeParameters(String edgeParameters)
	{
		this.edgeParameters = edgeParameters;
	}

	public String getEdgeColor1()
	{
		return edgeColor1;
	}

	public void setEdgeColor1(String edgeColor1)
	{
		this.edgeColor1 = edgeColor1;
	}

	public String getEdgeColor2()
	{
		return edgeColor2;
	}

	public void setEdgeColor2(String edgeColor2)
	{
		this.edgeColor2 = edgeColor2;
	}

	public String getEdgeColor3()
	{
		return edgeColor3;
	}

	public void setEdgeColor3(String edgeColor3)
	{
		this.edgeColor3 = edgeColor3;
	}

	public String getNodeSizeParameter()
	{
		return nodeSizeParameter;
	}

	public void setNodeSizeParameter(String nodeSizeParameter)
	{
		this.nodeSizeParameter = nodeSizeParameter;
	}

	public String getNodeMinSize()
	{
		return nodeMinSize;
	}

	public void setNodeMinSize(String nodeMinSize)
	{
		this.nodeMinSize = nodeMinSize;
	}

	public String getNodeMaxSize()
	{
		return nodeMaxSize;
	}

	public void setNodeMaxSize(String nodeMaxSize)
	{
		this.nodeMaxSize = nodeMaxSize;
	}

	public String getJobStatus()
	{
		return jobStatus;
	}
	
	public void setJobStatus(String jobStatus)
	{
		this.jobStatus = jobStatus;
	}
	
	public String getGraphName() {
		return graphName;
	}

	public void setGraphName(String graphName) {
		this.graphName = graphName;
	}

	public String getVisualizationFileName() {
		return visualizationFileName;
	}

	public void setVisualizationFileName(String visualizationFileName) {
		this.visualizationFileName = visualizationFileName;
	}

	public String getStatusChanged()
	{
		return statusChanged;
	}

	public void setStatusChanged(String statusChanged)
	{
		this.statusChanged = statusChanged;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public boolean isDefaultViz()
	{
		return defaultViz;
	}

	public void setDefaultViz(boolean defaultViz)
	{
		this.defaultViz = defaultViz;
	}

	public String getVizName()
	{
		return vizName;
	}

	public void setVizName(String vizName)
	{
		this.vizName = vizName;
	}

	public String getUpdatedBy()
	{
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy)
	{
		this.updatedBy = updatedBy;
	}
	
}
