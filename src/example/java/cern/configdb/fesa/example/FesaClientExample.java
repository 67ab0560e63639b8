package cern.configdb.fesa.example;

import cern.configdb.fesa.client.FesaDataManagementClient;
import cern.configdb.fesa.client.FesaDataManagementClient.DbEnvironment;
import cern.configdb.fesa.client.FesaDataManagementClient.InsertionMode;
import cern.configdb.fesa.domain.InstantiationUnitDefinition;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Short example: sends a class design, a deployment and an instantiation unit to the data management server of an
 * environment, then prints the deployment unit's instantiation unit definitions and each extracted unit.
 */
public class FesaClientExample {

	/** Version of the deployment unit under which the instantiation unit is inserted. */
	private static final String DEPLOYMENT_UNIT_VERSION = "1.0.0";

	/**
	 * Runs the example.
	 * 
	 * @param args
	 *            Environment name, class design file, deployment file and instantiation unit file.
	 * @throws Exception
	 *             When a file can't be read or the server refuses a call.
	 */
	public static void main(String[] args) throws Exception {
		FesaDataManagementClient client = FesaDataManagementClient.getInstance(DbEnvironment.valueOf(args[0]));
		String name = System.getProperty("user.name");
		String architecture = System.getProperty("os.arch");

		client.insertClassDesign(Files.readString(Path.of(args[1])), name, architecture);
		client.insertDeployment(Files.readString(Path.of(args[2])), name, architecture);
		// WIPE replaces the unit, so the example can run again.
		client.insertInstantiationUnit(Files.readString(Path.of(args[3])), DEPLOYMENT_UNIT_VERSION, InsertionMode.WIPE);

		String deploymentUnit = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[2]))
				.getElementsByTagName("deploy-unit-name").item(0).getTextContent().trim();
		for (InstantiationUnitDefinition definition : client.getDataManagementService()
				.getInstantiationUnitDefinitions(deploymentUnit)) {
			System.out.println(definition);
			System.out.println(client.extractInstantiationUnit(deploymentUnit, definition.getFecName()));
		}
	}
}
