/*
 * Lists the three analysis kinds as fixed enum constants.
 */
package edu.vt.ndssl.granite.domain;

public enum AnalysisType
{
	GALIB,
	NETWORKX,
	SNAP
}
