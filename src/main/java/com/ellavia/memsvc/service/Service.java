package com.ellavia.memsvc.service;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Contains access point information for the service.
 */
public class Service implements Serializable {
	private static final long serialVersionUID = -6025905529929714351L;
	private BigDecimal id;
	private String desc;
	private String name;

	/**
	 * Construct an instance with the following parameters.
	 * @param accessPointId ID of the access point.
	 * @param serviceName Name of the service.
	 * @param serviceDescription Description of the service.
	 * @throws NullPointerException If service name is null.
	 */
	public Service(BigDecimal accessPointId, String serviceName, String serviceDescription) {
		if (serviceName == null) {
			throw new NullPointerException("Service name could not be null");
		}

		this.id = accessPointId;
		this.name = serviceName;
		this.desc = serviceDescription;
	}

	/**
	 * Returns the description of the service.
	 * 
	 * @return Service description.
	 */
	public String getDescription() {
		return desc;
	}

	/**
	 * Returns the access point ID of the service.
	 * 
	 * @return Access point ID.
	 */
	public BigDecimal getId() {
		return id;
	}

	/**
	 * Returns the name of the service.
	 * 
	 * @return Service name.
	 */
	public String getName() {
		return name;
	}

	public String toString() {
		return new StringBuffer(this.getClass().getName()).append('(').append(
				"id=").append(id).append(",name=").append(name).append(",desc=")
				.append(desc).append(')').toString();
	}
}
