// Stand-in for the platform's model services, not the real ones: see README, "Stand-ins".
package com.lanvebex.platform.model;

/** Identifies an object of the store by its physicalid. */
public class Oxid {

	private final String physicalid;

	public Oxid(String physicalid) {
		this.physicalid = physicalid;
	}

	public String getPhysicalid() {
		return physicalid;
	}
}
