package cern.configdb.fesa.client;

import cern.configdb.fesa.FesaDataManagementService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The FesaDataManagementClient, is a client class that allows other java projects to communicate with the FESA data
 * management services. The local method names are identical with the ones identified in the
 * FesaDataManagementService.class
 */
public class FesaDataManagementClient {

	/** Oracle SQL-Net configuration file. */
	private static final String TNS_ADMIN_PATH = "oracle.net.tns_admin";

	/** Default environment settings. */
	static {
		// DEV GSI is defaulted.
		System.setProperty("config.properties", "/gsi-fesa-dev-client.properties");
		// Oracle TNSNames configuration file.
		if (System.getProperty(TNS_ADMIN_PATH) == null) {
			// Applied only when no value is set yet, so a -D setting given at JVM start is kept.
			// The config.properties line above, by contrast, always overwrites with the DEV
			// default when the class loads.
			System.setProperty(TNS_ADMIN_PATH, "/usr/lib/oracle/current/client64/network/admin");
		}
	}

	/** FESA Database environment. */
	public enum DbEnvironment {
		/** FESA DEV GSI db instance. */
		DEV_GSI_REMOTE("/gsi-fesa-dev-client.properties"),
		/** FESA TEST GSI db instance. */
		TEST_GSI_REMOTE("/gsi-fesa-test-client.properties"),
		/** FESA PRO GSI db instance. */
		PRO_GSI_REMOTE("/gsi-fesa-pro-client.properties");

		/** Name of the configuration file. */
		private String configFile;

		/**
		 * Constructor
		 * 
		 * @param file
		 *            Configuration file path.
		 */
		private DbEnvironment(String file) {
			configFile = file;
		}

		/**
		 * Getter for the config file name.
		 * 
		 * @return The name of the configuration file.
		 */
		public String getConfigFileName() {
			return configFile;
		}
	}

	/** Mode of insertion in the FESA configuration database. */
	public enum InsertionMode {

		/** Normal insertion, equivalent to WIPE&ADDONLY. */
		NORMAL,

		/**
		 * <ul>
		 * <li>WIPE: Will wipe the database content for the XML allowed entities (class, class design clock, timing
		 * source, triggering delay, polling event/period, alarm).</li>
		 * <li>WIPE&ADDONLY: Will allow to add only an XML containing class definitions which class wasn't defined
		 * before. Will wipe the database content for the XML allowed entities (class design clock, timing source,
		 * triggering delay, polling event/period, alarm).</li>
		 * </ul>
		 */
		WIPE;
	}

	/** Object logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(FesaDataManagementClient.class);

	/** Map with different instances per DB. */
	@Deprecated
	private static final Map<DbEnvironment, FesaDataManagementClient> instances = new HashMap<DbEnvironment, FesaDataManagementClient>();

	/** Holds the reference to the Spring context. */
	private ApplicationContext context;

	/** Reference to the FESA data management service remote interface. */
	private FesaDataManagementService service;

	/**
	 * Empty Constructor.
	 */
	private FesaDataManagementClient() {
		// Nothing to do.
	}

	/**
	 * Getter for the data management service remote interface.
	 * 
	 * @return The data management service.
	 */
	public FesaDataManagementService getDataManagementService() {
		// Clients come only from getInstance, which stores them only after initialize has set this
		// field, so the field is always set by then.
		return service;
	}

	/**
	 * Inserts a XML FESA class design file into the corresponding database tables.
	 * 
	 * @param xml
	 *            the data stream with XML.
	 * @param username
	 *            the user name
	 * @param architecture
	 *            the architecture
	 * @deprecated
	 */
	@Deprecated
	public void insertClassDesign(String xml, String username, String architecture) {
		service.insertClassDesign(xml, username, architecture);
	}

	/**
	 * Inserts a XML FESA deployment file into the corresponding database tables.
	 * 
	 * @param xml
	 *            the data stream with XML.
	 * @param username
	 *            the user name
	 * @param architecture
	 *            the architecture
	 * @deprecated
	 */
	@Deprecated
	public void insertDeployment(String xml, String username, String architecture) {
		service.insertDeployment(xml, username, architecture);
	}

	/**
	 * Inserts a XML FESA instantiation file into the corresponding database tables.
	 * 
	 * @param xml
	 *            the data stream with XML.
	 * @param deploymentUnitVersion
	 *            the version of the deployment unit or NULL when the instantiation file belongs to a class design
	 *            file.
	 * @deprecated
	 */
	@Deprecated
	public void insertInstantiationUnit(String xml, String deploymentUnitVersion) {
		service.insertInstantiationUnit(xml, deploymentUnitVersion);
	}

	/**
	 * Inserts a XML FESA instantiation file into the corresponding database tables.
	 * 
	 * @param xml
	 *            The data stream with XML.
	 * @param deploymentUnitVersion
	 *            The version of the deployment unit or NULL when the instantiation file belongs to a class design
	 *            file.
	 * @param mode
	 *            The mode of insertion. Please consult the {@link InsertionMode} doc.
	 * @deprecated
	 */
	@Deprecated
	public void insertInstantiationUnit(String xml, String deploymentUnitVersion, InsertionMode mode) {
		// Checked here because mode.toString() would otherwise throw a NullPointerException. The
		// enum name is sent as the mode string, so only "NORMAL" or "WIPE" can reach the service
		// through this method.
		if (mode == null) {
			throw new IllegalArgumentException("InsertionMode can't be null");
		}

		service.insertInstantiationUnit(xml, deploymentUnitVersion, mode.toString());
	}

	/**
	 * Useful in the debug panel when submitting desperate request.
	 * 
	 * @param deployUnitName
	 *            Deployment unit name.
	 * @param fecName
	 *            Name of the FEC as defined in the deployment unit.
	 * @return Instantiation unit xml representation for the FEC specified.
	 * @deprecated
	 */
	@Deprecated
	public String extractInstantiationUnit(String deployUnitName, String fecName) {
		return service.extractInstantiationUnit(deployUnitName, fecName);
	}

	/**
	 * Returns the client for the given DB environment, creating it on first use.
	 * 
	 * @param env
	 *            The DB environment.
	 * @return The FESA data management client.
	 */
	public static synchronized FesaDataManagementClient getInstance(DbEnvironment env) {
		// Rejected up front because HashMap accepts a null key, and initialize would then fail on
		// env.name().
		if (env == null) {
			throw new IllegalArgumentException("DbEnvironment can't be null");
		}

		// The whole method is synchronized, so each environment gets exactly one client and Spring
		// context. The instance is cached only after initialize returns, so a failed start leaves
		// nothing behind and the next call tries again.
		if (!instances.containsKey(env)) {
			FesaDataManagementClient newInstance = new FesaDataManagementClient();
			newInstance.initialize(env);
			instances.put(env, newInstance);
		}

		return instances.get(env);
	}

	/**
	 * Initializes the Spring context.
	 * 
	 * @param env
	 *            The DB environment.
	 */
	private void initialize(DbEnvironment env) {
		LOGGER.info("Connecting to environment '{}' using '{}' file", env.name(), env.configFile);

		// DB configuration.
		System.setProperty("fesa.client.contextPropertyLocation", env.configFile);
		// These system properties are JVM-wide and the last write wins. They must be set just
		// before the context is built so it reads this environment's file. Creating a second
		// environment overwrites them, while contexts already built keep their own settings.
		System.setProperty("fesa.server.configuration", env.configFile);
		// Spring framework configuration.
		context = new ClassPathXmlApplicationContext("/gsi-client-context-remote.xml");
		// Lookup by type fails if the context defines no bean, or more than one bean, of this
		// interface.
		service = context.getBean(FesaDataManagementService.class);
	}
}
