/*
 * Carries one feedback submission as six free-text strings: type, importance, details, username,
 * browser details and operating system. There are no annotations or checks, so each field stays
 * null until it is set, and any text is accepted.
 */
package edu.vt.ndssl.granite.domain;

public class FeedbackForm
{
	private String feedbackType;
	
	/**
	 * Importance is kept as text, so levels are neither ordered nor validated here.
	 */
	private String levelOfImportance;
	
	private String details;

	private String username;
	
	private String browserDetails;
	
	private String operatingSystem;
	
	public String getFeedbackType()
	{
		return feedbackType;
	}

	public void setFeedbackType(String feedbackType)
	{
		this.feedbackType = feedbackType;
	}

	public String getLevelOfImportance()
	{
		return levelOfImportance;
	}

	public void setLevelOfImportance(String levelOfImportance)
	{
		this.levelOfImportance = levelOfImportance;
	}

	public String getDetails()
	{
		return details;
	}

	public void setDetails(String details)
	{
		this.details = details;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getBrowserDetails()
	{
		return browserDetails;
	}

	public void setBrowserDetails(String browserDetails)
	{
		this.browserDetails = browserDetails;
	}

	public String getOperatingSystem()
	{
		return operatingSystem;
	}

	public void setOperatingSystem(String operatingSystem)
	{
		this.operatingSystem = operatingSystem;
	}
	
}
