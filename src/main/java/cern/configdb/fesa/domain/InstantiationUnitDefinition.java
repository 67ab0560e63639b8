/*
 * Immutable, serializable value that names one instantiation unit by its deployment unit, FEC,
 * server and deployment unit version. The constructor rejects null or blank values before setting
 * any field. Equality and hashing both use all four fields, so two definitions with the same names
 * are interchangeable as map keys or set members.
 */
package cern.configdb.fesa.domain;

import java.io.Serializable;

public class InstantiationUnitDefinition implements Serializable {

	private static final long serialVersionUID = -5546592037383094855L;

	private final String deploymentUnitName;

	private final String fecName;

	private final String serverName;

	private final String deploymentUnitVersion;

	/**
	 * A failing check throws IllegalArgumentException before any field is assigned, and the checks
	 * run in parameter order, so the message names the first bad argument.
	 */
	public InstantiationUnitDefinition(String deploymentUnitName, String fecName, String serverName, String deploymentUnitVersion) {
		super();

		this.assertArgument(deploymentUnitName, "deploymentUnitName");
		this.assertArgument(fecName, "fecName");
		this.assertArgument(serverName, "serverName");
		this.assertArgument(deploymentUnitVersion, "deploymentUnitVersion");

		this.deploymentUnitName = deploymentUnitName;
		this.fecName = fecName;
		this.serverName = serverName;
		this.deploymentUnitVersion = deploymentUnitVersion;
	}

	private void assertArgument(String arg, String name) {
		// Blank means empty after trim, so "  " is rejected just like "" and null.
		if ((arg == null) || (arg.trim().length() == 0)) {
			throw new IllegalArgumentException("Argument " + name + " can't be empty");
		}
	}

	public String getFecName() {
		return fecName;
	}

	public String getServerName() {
		return serverName;
	}

	public String getDeploymentUnitVersion() {
		return deploymentUnitVersion;
	}

	public String getDeploymentUnitName() {
		return deploymentUnitName;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "InstantiationUnitDefinition [deploymentUnitName=" + deploymentUnitName + ", fecName=" + fecName
				+ ", serverName=" + serverName + ", deploymentUnitVersion=" + deploymentUnitVersion + "]";
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds each field in with multiplier 31, in the same order that equals compares them, and
		// counts a null field as 0; equal objects therefore always get equal hashes.
		result = prime * result + ((deploymentUnitName == null) ? 0 : deploymentUnitName.hashCode());
		result = prime * result + ((deploymentUnitVersion == null) ? 0 : deploymentUnitVersion.hashCode());
		result = prime * result + ((fecName == null) ? 0 : fecName.hashCode());
		result = prime * result + ((serverName == null) ? 0 : serverName.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses exact class comparison rather than instanceof, so an instance of a subclass never
		// equals a base instance and equals stays symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}
		InstantiationUnitDefinition other = (InstantiationUnitDefinition) obj;
		// Each field is compared null-aware, so two null fields count as equal rather than
		// throwing.
		if (deploymentUnitName == null) {
			if (other.deploymentUnitName != null) {
				return false;
			}
		} else if (!deploymentUnitName.equals(other.deploymentUnitName)) {
			return false;
		}
		if (deploymentUnitVersion == null) {
			if (other.deploymentUnitVersion != null) {
				return false;
			}
		} else if (!deploymentUnitVersion.equals(other.deploymentUnitVersion)) {
			return false;
		}
		if (fecName == null) {
			if (other.fecName != null) {
				return false;
			}
		} else if (!fecName.equals(other.fecName)) {
			return false;
		}
		if (serverName == null) {
			if (other.serverName != null) {
				return false;
			}
		} else if (!serverName.equals(other.serverName)) {
			return false;
		}
		return true;
	}

}
