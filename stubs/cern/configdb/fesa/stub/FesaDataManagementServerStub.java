/*
 * Stand-in for the remote FESA data management server, which can't be had here. It keeps what callers send in
 * memory instead of writing it into a database, and the library reaches it over Spring's HTTP invoker exactly as it
 * would reach the real server.
 */
package cern.configdb.fesa.stub;

import cern.configdb.fesa.FesaDataManagementService;
import cern.configdb.fesa.client.FesaDataManagementClient.DbEnvironment;
import cern.configdb.fesa.domain.InstantiationUnitDefinition;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * In-memory data management server. Every refusal is an IllegalArgumentException, which reaches the caller through
 * the HTTP invoker. The server handles one request at a time on its dispatcher thread.
 */
public class FesaDataManagementServerStub implements FesaDataManagementService {

	/** Class designs by name and architecture. */
	private final Map<List<String>, String> designs = new HashMap<List<String>, String>();

	/** Deployment units by deployment unit name. */
	private final Map<String, String> deployments = new HashMap<String, String>();

	/** Instantiation units by deployment unit and FEC name, in insertion order. */
	private final Map<List<String>, InstantiationUnit> units = new LinkedHashMap<List<String>, InstantiationUnit>();

	/** A kept instantiation unit. */
	private static class InstantiationUnit {

		private final String xml;

		private final String serverName;

		private final String version;

		InstantiationUnit(String xml, String serverName, String version) {
			this.xml = xml;
			this.serverName = serverName;
			this.version = version;
		}
	}

	/**
	 * Starts a stand-in at the server URL of the environment's properties file.
	 * 
	 * @param env
	 *            The DB environment.
	 * @return The running HTTP server.
	 * @throws IOException
	 *             When the settings can't be read or the address can't be bound.
	 */
	public static HttpServer start(DbEnvironment env) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = FesaDataManagementServerStub.class.getResourceAsStream(env.getConfigFileName())) {
			properties.load(in);
		}
		URL url = new URL(properties.getProperty("fesa.server.url"));

		SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
		exporter.setService(new FesaDataManagementServerStub());
		exporter.setServiceInterface(FesaDataManagementService.class);
		exporter.afterPropertiesSet();

		HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath(), exporter);
		server.start();
		return server;
	}

	/**
	 * Serves the environment named by the first argument until the process is stopped.
	 * 
	 * @param args
	 *            The name of a {@link DbEnvironment}.
	 * @throws IOException
	 *             When the server can't start.
	 */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(DbEnvironment.valueOf(args[0]));
		System.out.println("Stand-in data management server for " + args[0] + " listening on " + server.getAddress());
	}

	@Override
	public void insertClassDesign(String xml, String name, String architecture) {
		designs.put(Arrays.asList(name, architecture), xml);
	}

	@Override
	public void insertDeployment(String xml, String name, String architecture) {
		deployments.put(element(parse(xml), "deploy-unit-name"), xml);
	}

	@Override
	public void insertInstantiationUnit(String xml, String deploymentUnitVersion) {
		insertInstantiationUnit(xml, deploymentUnitVersion, "NORMAL");
	}

	@Override
	public void insertInstantiationUnit(String xml, String deploymentUnitVersion, String mode) {
		Document document = parse(xml);
		List<String> key = Arrays.asList(element(document, "deploy-unit-name"), element(document, "fec-name"));
		String serverName = element(document, "server-name");

		if ("NORMAL".equals(mode) || "WIPE&ADDONLY".equals(mode)) {
			if (units.containsKey(key)) {
				throw new IllegalArgumentException("Instantiation unit of " + key.get(0) + " on " + key.get(1)
						+ " already exists");
			}
		} else if (!"WIPE".equals(mode) && !"FORCE".equals(mode)) {
			throw new IllegalArgumentException("Unknown insertion mode " + mode);
		}
		units.put(key, new InstantiationUnit(xml, serverName, deploymentUnitVersion));
	}

	@Override
	public String extractFesa2Design(String name, String architecture) {
		String xml = designs.get(Arrays.asList(name, architecture));
		if (xml == null) {
			throw new IllegalArgumentException("No class design " + name + " for architecture " + architecture);
		}
		return xml;
	}

	/**
	 * {@inheritDoc} The stand-in keeps no simulation tags, so isSim doesn't change the answer.
	 */
	@Override
	public String extractFesa2Instantiation(String deploymentUnit, String fecname, String isSim) {
		return extractInstantiationUnit(deploymentUnit, fecname);
	}

	@Override
	public List<InstantiationUnitDefinition> getInstantiationUnitDefinitions(String deploymentUnitName) {
		if (!deployments.containsKey(deploymentUnitName)) {
			throw new IllegalArgumentException("Unknown deployment unit " + deploymentUnitName);
		}
		List<InstantiationUnitDefinition> definitions = new ArrayList<InstantiationUnitDefinition>();
		for (Map.Entry<List<String>, InstantiationUnit> entry : units.entrySet()) {
			InstantiationUnit unit = entry.getValue();
			// A unit without a version belongs to a class design, not to the deployment unit.
			if (entry.getKey().get(0).equals(deploymentUnitName) && (unit.version != null)) {
				definitions.add(new InstantiationUnitDefinition(deploymentUnitName, entry.getKey().get(1),
						unit.serverName, unit.version));
			}
		}
		return definitions;
	}

	@Override
	public String extractInstantiationUnit(InstantiationUnitDefinition instantiationUnitDefPojo) {
		String deploymentUnit = instantiationUnitDefPojo.getDeploymentUnitName();
		if (!getInstantiationUnitDefinitions(deploymentUnit).contains(instantiationUnitDefPojo)) {
			throw new IllegalArgumentException("Unknown " + instantiationUnitDefPojo);
		}
		return extractInstantiationUnit(deploymentUnit, instantiationUnitDefPojo.getFecName());
	}

	@Override
	public String extractInstantiationUnit(String deploymentUnit, String fecName) {
		InstantiationUnit unit = units.get(Arrays.asList(deploymentUnit, fecName));
		if (unit == null) {
			throw new IllegalArgumentException("No instantiation unit of " + deploymentUnit + " on " + fecName);
		}
		return unit.xml;
	}

	private static Document parse(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new IllegalArgumentException("Malformed XML: " + e.getMessage());
		}
	}

	/** Returns the trimmed text of the first element of that name. */
	private static String element(Document document, String name) {
		NodeList nodes = document.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			throw new IllegalArgumentException("The XML has no " + name + " element");
		}
		return nodes.item(0).getTextContent().trim();
	}
}
