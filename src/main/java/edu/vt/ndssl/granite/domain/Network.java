/*
 * Describes a graph: its ids, name, graph file name, description, the directed, weighted and
 * labeled flags, node and edge counts, and a type. It is a space class and a Jackson target that
 * skips unknown JSON fields, and AnalysisContent holds one by reference.
 */
package edu.vt.ndssl.granite.domain;

import com.gigaspaces.annotation.pojo.SpaceClass;
import com.gigaspaces.annotation.pojo.SpaceProperty;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@SpaceClass
@JsonIgnoreProperties(ignoreUnknown = true)
public class Network implements Serializable 
{
	/**
	 * Serialization compares this fixed value instead of one computed from the fields.
	 */
	private static final long serialVersionUID = 1L;

	private Integer networkId;
	private Integer baseNetworkId;
	private String name;
	private String graphFileName;
	private String description;
	/**
	 * The directed, weighted and labeled flags are strings rather than booleans, so any text is
	 * accepted and no value is checked.
	 */
	private String directed;
	private String weighted;
	private String labeled;
	/**
	 * Node and edge counts are primitive longs, so an unset count reads as 0 and can never be
	 * null, unlike the Integer ids.
	 */
	private long nodes;
	private long edges;
	/**
	 * A plain string that is not tied to any enum here.
	 */
	private String type;
	
	@SpaceProperty
	public Integer getNetworkId()
	{
		return networkId;
	}

	public void setNetworkId(Integer networkId)
	{
		this.networkId = networkId;
	}
	
	@SpaceProperty
	public Integer getBaseNetworkId()
	{
		return baseNetworkId;
	}

	public void setBaseNetworkId(Integer baseNetworkId)
	{
		this.baseNetworkId = baseNetworkId;
	}

	@SpaceProperty
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@SpaceProperty
	public String getGraphFileName()
	{
		return graphFileName;
	}

	public void setGraphFileName(String graphFileName)
	{
		this.graphFileName = graphFileName;
	}

	@SpaceProperty
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@SpaceProperty
	public String getDirected()
	{
		return directed;
	}

	public void setDirected(String directed)
	{
		this.directed = directed;
	}

	@SpaceProperty
	public String getWeighted()
	{
		return weighted;
	}

	public void setWeighted(String weighted)
	{
		this.weighted = weighted;
	}

	@SpaceProperty
	public String getLabeled()
	{
		return labeled;
	}

	public void setLabeled(String labeled)
	{
		this.labeled = labeled;
	}

	@SpaceProperty
	public long getNodes()
	{
		return nodes;
	}

	public void setNodes(long nodes)
	{
		this.nodes = nodes;
	}

	@SpaceProperty
	public long getEdges()
	{
		return edges;
	}

	public void setEdges(long edges)
	{
		this.edges = edges;
	}

	@SpaceProperty
	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
}
