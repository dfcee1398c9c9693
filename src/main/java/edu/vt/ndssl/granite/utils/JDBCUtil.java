/*
 * Builds one c3p0 pooled data source from a JDBC properties bundle and hands out connections from
 * it. getInstance creates that instance on its first call and returns the same one after that.
 */
package edu.vt.ndssl.granite.utils;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

// This class makes a pool of connections using c3p0
public class JDBCUtil {
	
	private ComboPooledDataSource cpds;
	private static JDBCUtil datasource;
	private static Logger log = Logger.getLogger(JDBCUtil.class);
	
	private JDBCUtil() throws IOException, SQLException{
		log.info("Reading JDBC.properties");
		
		// A missing bundle or key throws MissingResourceException, and a non-numeric pool setting
		// throws NumberFormatException; neither is caught here.
		ResourceBundle rb = ResourceBundle
				.getBundle("edu.vt.ndssl.granite.resources.JDBC");
		
		try {
			// Loading the driver class first turns a missing driver into a RuntimeException before
			// any pool setting is applied.
			Class.forName(rb.getString("db.driver"));
			cpds = new ComboPooledDataSource();
			cpds.setJdbcUrl(rb.getString("db.url"));
			cpds.setUser(rb.getString("db.username"));
			cpds.setPassword(rb.getString("db.password"));
			
			cpds.setInitialPoolSize(Integer.parseInt(rb.getString("db.initialPoolSize")));
			cpds.setAcquireIncrement(Integer.parseInt(rb.getString("db.acquireIncrement")));
			cpds.setMaxPoolSize(Integer.parseInt(rb.getString("db.maxPoolSize")));
			cpds.setMinPoolSize(Integer.parseInt(rb.getString("db.minPoolSize")));
			cpds.setMaxStatements(Integer.parseInt(rb.getString("db.maxStatements")));
		} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("Error: unable to load driver class!");
		}
	}
	
	public static JDBCUtil getInstance() throws IOException, SQLException  {
		if (datasource == null) {
			// If the constructor throws, datasource stays null and the next call tries again.
			datasource = new JDBCUtil();
			return datasource;
		} else {
			return datasource;
		}
	}
	
		public Connection getConnection() throws SQLException {
			// Callers must close the connection they get, which returns it to the pool.
			return this.cpds.getConnection();
		}

}
