/*
 * Describes a measure: its ids, name, description, binary name, platform, parameter count and
 * MeasureParam set. It is a space class and a Jackson target, and unknown JSON fields are skipped
 * rather than failing deserialization.
 */
package edu.vt.ndssl.granite.domain;

import com.gigaspaces.annotation.pojo.SpaceClass;
import com.gigaspaces.annotation.pojo.SpaceProperty;

import java.io.Serializable;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@SpaceClass
@JsonIgnoreProperties(ignoreUnknown = true)
public class Measure implements Serializable 
{
	/**
	 * Serialization compares this fixed value instead of one computed from the fields, so adding
	 * fields keeps older serialized forms loadable.
	 */
	private static final long serialVersionUID = 1L;

	private Integer measureId;
	private Integer baseMeasureId;
	private String name;
	private String description;
	/**
	 * The count is a string, and nothing ties it to the size of params.
	 */
	private String numberOfParameters;
	private String binaryName;
	private String platform;
	
	/**
	 * MeasureParam does not override equals or hashCode, so this set tells entries apart by
	 * identity, and two params with equal values can both be present. setParams stores the given
	 * set itself, not a copy.
	 */
	private Set<MeasureParam> params;
	
	@SpaceProperty
	public Integer getMeasureId()
	{
		return measureId;
	}
	public void setMeasureId(Integer measureId)
	{
		this.measureId = measureId;
	}
	
	@SpaceProperty
	public Integer getBaseMeasureId()
	{
		return baseMeasureId;
	}
	public void setBaseMeasureId(Integer baseMeasureId)
	{
		this.baseMeasureId = baseMeasureId;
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
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@SpaceProperty
	public String getNumberOfParameters()
	{
		return numberOfParameters;
	}

	public void setNumberOfParameters(String numberOfParameters)
	{
		this.numberOfParameters = numberOfParameters;
	}

	@SpaceProperty
	public String getBinaryName()
	{
		return binaryName;
	}

	public void setBinaryName(String binaryName)
	{
		this.binaryName = binaryName;
	}

	@SpaceProperty
	public String getPlatform()
	{
		return platform;
	}

	public void setPlatform(String platform)
	{
		this.platform = platform;
	}
	
	@SpaceProperty
	public Set<MeasureParam> getParams()
	{
		return params;
	}
	
	public void setParams(Set<MeasureParam> params)
	{
		this.params = params;
	}

}
