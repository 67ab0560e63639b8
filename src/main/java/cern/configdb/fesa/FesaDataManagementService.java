package cern.configdb.fesa;

import cern.configdb.fesa.domain.InstantiationUnitDefinition;

import java.util.List;

/**
 * The Interface FesaDataManagementService.
 */
public interface FesaDataManagementService {

	/**
	 * Inserts a XML FESA class design file into the corresponding database tables.
	 * 
	 * @param xml
	 *            the data stream with XML.
	 * @param name
	 *            The name of the database schema
	 * @param architecture
	 *            The architecture of the database schema
	 */
	void insertClassDesign(String xml, String name, String architecture);

	/**
	 * Inserts a XML FESA deployment file into the corresponding database tables.
	 * 
	 * @param xml
	 *            the data stream with XML.
	 * @param name
	 *            The name of the database schema
	 * @param architecture
	 *            The architecture of the database schema
	 */
	void insertDeployment(String xml, String name, String architecture);

	/**
	 * Inserts a XML FESA instantiation file into the corresponding database tables.
	 * 
	 * @param xml
	 *            the data stream with XML.
	 * @param deploymentUnitVersion
	 *            holds the version of the deployment unit or NULL when the instantiation file belongs to a class
	 *            design file.
	 */
	void insertInstantiationUnit(String xml, String deploymentUnitVersion);

	/**
	 * Inserts a XML FESA instantiation file into the corresponding database tables.
	 * 
	 * @param xml
	 *            the data stream with XML.
	 * @param deploymentUnitVersion
	 *            holds the version of the deployment unit or NULL when the instantiation file belongs to a class
	 *            design file.
	 * @param mode
	 *            Mode of insertion: NORMAL, WIPE, WIPE&ADDONLY, FORCE (DON'T USE IT!!).
	 *            <ul>
	 *            <li>NORMAL: Normal insertion. Equivalent of WIPE&ADDONLY.</li>
	 *            <li>WIPE: Will wipe the database content for the XML allowed entities (class, class design clock,
	 *            timing source, triggering delay, polling event/period, alarm) .</li>
	 *            <li>WIPE&ADDONLY: Will allow to add only an XML containing class definitions which class wasn't defined
	 *            before. Will wipe the database content for the XML allowed entities (class design clock, timing source,
	 *            triggering delay, polling event/period, alarm) .</li>
	 *            <li>FORCE: Will allow entire database wipe, with the same X command capabilities via GUI. This is an
	 *            ADMIN/Dangerous functionality EXPERTS only.</li>
	 *            </ul>
	 */
	void insertInstantiationUnit(String xml, String deploymentUnitVersion, String mode);

	/**
	 * Used at FESA 2 logger and backward compatibility legacy support.
	 * 
	 * @param name
	 *            The name of the database schema.
	 * @param architecture
	 *            The architecture of the database schema.
	 * @return XML representation of FESA 2 design.
	 * @deprecated
	 */
	@Deprecated
	String extractFesa2Design(String name, String architecture);

	/**
	 * Used at FESA 2 logger and backward compatibility legacy support.
	 * 
	 * @param deploymentUnit
	 *            Database name of the deployment unit.
	 * @param fecname
	 *            frontEndComputer.name.
	 * @param isSim
	 *            A non-empty string when simulation TAG instantiation units are needed.
	 * @return XML representation of FESA 2 instantiation.
	 * @deprecated
	 */
	@Deprecated
	String extractFesa2Instantiation(String deploymentUnit, String fecname, String isSim);

	/**
	 * Returns the instantiation unit definitions of a deployment unit.
	 * 
	 * @param deploymentUnitName
	 *            Deployment unit name.
	 * @return The instantiation unit definitions.
	 */
	List<InstantiationUnitDefinition> getInstantiationUnitDefinitions(String deploymentUnitName);

	/**
	 * Useful in the debug panel when submitting desperate request.
	 * 
	 * @param instantiationUnitDefPojo
	 *            Definition of the instantiation unit.
	 * @return new xml instantiation unit created based on the database content.
	 * @deprecated
	 */
	@Deprecated
	String extractInstantiationUnit(InstantiationUnitDefinition instantiationUnitDefPojo);

	/**
	 * Use in the debug panel when submitting desperate request.
	 * 
	 * @param deploymentUnit
	 *            Deployment unit name.
	 * @param fecName
	 *            Name of the FEC as defined in the deployment unit.
	 * @return Instantiation unit xml representation for the FEC specified.
	 * @deprecated
	 */
	@Deprecated
	String extractInstantiationUnit(String deploymentUnit, String fecName);

}
