package edu.vt.ndssl.granite.server;

import edu.vt.ndssl.granite.utils.JDBCUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

/**
 * This class handles operations like update or get a count
 * from the database. The JDBCUtil class handles the building up of the connection but all the code dealing with the execution of queries
 * lies within this class.
 */

public class BrokerDataManager {
	Logger logger = Logger.getLogger(getClass().getName());
	
	public void updateStatus(String sql) throws SQLException, IOException{
		JDBCUtil ds = JDBCUtil.getInstance();
		Connection conn = ds.getConnection();
		Statement stmt = conn.createStatement();
		try {
			Boolean success = stmt.execute(sql);
			conn.commit();
			logger.info("Status Updated Successfully!! " + success );
		
		}catch (SQLException e) {
			logger.info("Transaction is being Rolled back");
			e.printStackTrace();
			conn.rollback();
			throw e;
		} finally {
			closeDbResources(stmt, conn);
		}
	}
	
	private static void closeDbResources(Statement statement, Connection connection)throws SQLException {
		if (statement != null) {
			statement.close();
		}
		if (connection != null) {
			connection.close();
		}
	}
	
	public static Integer getCount(String sql)throws SQLException, IOException{
		JDBCUtil ds = JDBCUtil.getInstance();
		Connection conn = ds.getConnection();
		int count=0;
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
		ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				count = rs.getInt("SC");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			closeDbResources(stmt,conn);
		}
		return count;
	}
}
