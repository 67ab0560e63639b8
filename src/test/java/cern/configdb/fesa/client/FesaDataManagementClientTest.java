package cern.configdb.fesa.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cern.configdb.fesa.FesaDataManagementService;
import cern.configdb.fesa.client.FesaDataManagementClient.DbEnvironment;
import cern.configdb.fesa.client.FesaDataManagementClient.InsertionMode;
import cern.configdb.fesa.domain.InstantiationUnitDefinition;
import cern.configdb.fesa.stub.FesaDataManagementServerStub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.support.AopUtils;

/**
 * Each job of the client and its service, against the stand-in server shared by the whole class.
 */
public class FesaDataManagementClientTest {

	private static HttpServer server;

	private static FesaDataManagementClient client;

	private static FesaDataManagementService service;

	@BeforeClass
	public static void startStandIn() throws IOException {
		server = FesaDataManagementServerStub.start(DbEnvironment.DEV_GSI_REMOTE);
		client = FesaDataManagementClient.getInstance(DbEnvironment.DEV_GSI_REMOTE);
		service = client.getDataManagementService();
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop(0);
	}

	private static String deployment(String deploymentUnit) {
		return "<deploy-unit><deploy-unit-name>" + deploymentUnit + "</deploy-unit-name></deploy-unit>";
	}

	private static String unit(String deploymentUnit, String fec, String server) {
		return "<instantiation-unit><deploy-unit-name>" + deploymentUnit + "</deploy-unit-name><fec-name>" + fec
				+ "</fec-name><server-name>" + server + "</server-name></instantiation-unit>";
	}

	@Test
	public void getInstanceKeepsOneClientPerEnvironmentAndRefusesNull() {
		FesaDataManagementClient test = FesaDataManagementClient.getInstance(DbEnvironment.TEST_GSI_REMOTE);
		assertSame(test, FesaDataManagementClient.getInstance(DbEnvironment.TEST_GSI_REMOTE));
		assertNotSame(client, test);
		assertTrue(AopUtils.isAopProxy(test.getDataManagementService()));
		assertThrows(IllegalArgumentException.class, () -> FesaDataManagementClient.getInstance(null));
	}

	@Test
	public void classDesignComesBackOut() {
		client.insertClassDesign("<equipment-model>A</equipment-model>", "user", "x86_64");
		// Designs are keyed by name and architecture together, so the same name under arm finds
		// nothing.
		assertEquals("<equipment-model>A</equipment-model>", service.extractFesa2Design("user", "x86_64"));
		IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
				() -> service.extractFesa2Design("user", "arm"));
		assertEquals("No class design user for architecture arm", refused.getMessage());
	}

	@Test
	public void definitionsListTheDeploymentUnitsVersionedUnits() {
		client.insertDeployment(deployment("DU1"), "user", "x86_64");
		// fec1 goes in through the client without a mode and fec2 through the service with NORMAL;
		// both store version 1.0.
		client.insertInstantiationUnit(unit("DU1", "fec1", "srv1"), "1.0");
		service.insertInstantiationUnit(unit("DU1", "fec2", "srv2"), "1.0", "NORMAL");
		// A unit with a null version is stored but left out of the definitions; DU2 has no
		// deployment, so listing it is refused.
		client.insertInstantiationUnit(unit("DU1", "fec3", "srv3"), null);
		client.insertInstantiationUnit(unit("DU2", "fec1", "srv1"), "1.0");

		assertEquals(Arrays.asList(new InstantiationUnitDefinition("DU1", "fec1", "srv1", "1.0"),
				new InstantiationUnitDefinition("DU1", "fec2", "srv2", "1.0")),
				service.getInstantiationUnitDefinitions("DU1"));
		assertThrows(IllegalArgumentException.class, () -> service.getInstantiationUnitDefinitions("DU2"));
	}

	@Test
	public void insertionModesAddOrReplace() {
		String first = unit("DU3", "fec1", "srv1");
		String second = unit("DU3", "fec1", "srv2");
		client.insertInstantiationUnit(first, "1.0", InsertionMode.NORMAL);
		// The DU3/fec1 key already exists, so NORMAL and WIPE&ADDONLY both refuse; WIPE then
		// replaces it, here with srv2 and version 2.0.
		assertThrows(IllegalArgumentException.class, () -> client.insertInstantiationUnit(first, "1.0", InsertionMode.NORMAL));
		assertThrows(IllegalArgumentException.class, () -> service.insertInstantiationUnit(second, "1.0", "WIPE&ADDONLY"));
		client.insertInstantiationUnit(second, "2.0", InsertionMode.WIPE);
		assertEquals(second, client.extractInstantiationUnit("DU3", "fec1"));

		// A null mode and the unknown MERGE are both refused.
		assertThrows(IllegalArgumentException.class, () -> client.insertInstantiationUnit(first, "1.0", null));
		assertThrows(IllegalArgumentException.class, () -> service.insertInstantiationUnit(first, "1.0", "MERGE"));
	}

	@Test
	public void extractionByNamesByDefinitionAndLegacy() {
		String xml = unit("DU4", "fec1", "srv1");
		// The deployment must exist, since the by-definition route looks the definition up in the
		// deployment unit's list.
		client.insertDeployment(deployment("DU4"), "user", "x86_64");
		client.insertInstantiationUnit(xml, "1.0");

		assertEquals(xml, client.extractInstantiationUnit("DU4", "fec1"));
		assertEquals(xml, service.extractInstantiationUnit(new InstantiationUnitDefinition("DU4", "fec1", "srv1", "1.0")));
		// The legacy call ignores its isSim argument.
		assertEquals(xml, service.extractFesa2Instantiation("DU4", "fec1", ""));
		IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
				() -> client.extractInstantiationUnit("DU4", "fec2"));
		assertEquals("No instantiation unit of DU4 on fec2", refused.getMessage());
		// Version 2.0 doesn't match the stored 1.0, so the definition isn't found even though the
		// unit exists.
		assertThrows(IllegalArgumentException.class,
				() -> service.extractInstantiationUnit(new InstantiationUnitDefinition("DU4", "fec1", "srv1", "2.0")));
	}
}
