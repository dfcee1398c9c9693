/*
 * Describes one parameter of a measure: its ids, name, description, value, type and display name,
 * with every field except the ids kept as a string. Instances are space objects and Jackson
 * targets that skip unknown JSON fields.
 */
package edu.vt.ndssl.granite.domain;

import com.gigaspaces.annotation.pojo.SpaceClass;
import com.gigaspaces.annotation.pojo.SpaceProperty;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@SpaceClass
public class MeasureParam implements Serializable 
{
	/**
	 * Serialization compares this fixed value instead of one computed from the fields, so adding
	 * fields keeps older streams readable.
	 */
	private static final long serialVersionUID = 1L;

	private Integer measureParamId;
	/**
	 * Kept separately from measureParamId, and nothing here links the two ids.
	 */
	private Integer baseMeasureParamId;
	private String paramName;
	private String description;
	/**
	 * The value stays a string whatever paramType says. Nothing here converts it or checks it
	 * against the type.
	 */
	private String paramValue;
	private String paramType;
	private String displayName;
	
	@SpaceProperty
	public Integer getMeasureParamId()
	{
		return measureParamId;
	}

	public void setMeasureParamId(Integer measureParamId)
	{
		this.measureParamId = measureParamId;
	}
	
	@SpaceProperty
	public Integer getBaseMeasureParamId()
	{
		return baseMeasureParamId;
	}
	public void setBaseMeasureParamId(Integer baseMeasureParamId)
	{
		this.baseMeasureParamId = baseMeasureParamId;
	}

	@SpaceProperty
	public String getParamName()
	{
		return paramName;
	}

	public void setParamName(String paramName)
	{
		this.paramName = paramName;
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
	public String getParamValue()
	{
		return paramValue;
	}

	public void setParamValue(String paramValue)
	{
		this.paramValue = paramValue;
	}

	@SpaceProperty
	public String getParamType()
	{
		return paramType;
	}

	public void setParamType(String paramType)
	{
		this.paramType = paramType;
	}
	
	@SpaceProperty
	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

}
