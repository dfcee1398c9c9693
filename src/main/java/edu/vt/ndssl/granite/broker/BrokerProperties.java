package edu.vt.ndssl.granite.broker;

import java.net.URL;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**************************************************************************** 
 * 
 * Singleton giving access to the settings in broker.properties.
 * 
 *
 */
public class BrokerProperties {

	private static BrokerProperties instance;

	private Configuration configuration;

	/**
	 * Static method for getting the instance of the BrokerProperties
	 * 
	 * @return {@link BrokerProperties} object, or null if the properties could not be loaded
	 */

	public static BrokerProperties getInstance() {

		if (instance == null) {
			try {
				instance = new BrokerProperties();

			} catch (ConfigurationException e) {
				e.printStackTrace();
			}
		}

		return instance;
	}

	/**
	 * Constructor, loads the properties from broker.properties file.
	 */

	private BrokerProperties() throws ConfigurationException {

		URL url = this.getClass().getResource("broker.properties");
		configuration = new PropertiesConfiguration(url);
	}

	/**
	 * Returns the value of a property.
	 * 
	 * @param key
	 *            the key whose property value you want to return
	 * @return the string value corresponding to the specified key
	 */

	public String getProperty(String key) {

		return configuration.getString(key);

	}
}
