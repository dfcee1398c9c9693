/**
 * Stand-in for GigaSpaces XAP, the host that loads these brokers; no registry here serves it.
 * Only what the project's classes use.
 */
package com.gigaspaces.metadata;

public enum StorageType {
	OBJECT
}
