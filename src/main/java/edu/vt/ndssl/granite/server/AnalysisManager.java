/*
 * Writes job status changes into the analysis_content, generator, analysis and visualization
 * tables, and reads counts to tell whether every entry that shares an analysis or generator has
 * completed. Each update method builds a parameterized UPDATE and hands it to one private helper.
 * That helper opens a pooled connection, binds the values in order, commits, and rolls back and
 * rethrows on failure. Count queries go through BrokerDataManager.getCount instead.
 * updateAnalysisContent stores a hash from HashGenerator together with a results path built from
 * the content's id and measure.
 */
package edu.vt.ndssl.granite.server;

import edu.vt.ndssl.granite.domain.AnalysisContent;
import edu.vt.ndssl.granite.domain.Visualization;
import edu.vt.ndssl.granite.resources.Constants;
import edu.vt.ndssl.granite.utils.HashGenerator;
import edu.vt.ndssl.granite.utils.JDBCUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

/**
 * This class is involved in updating the statuses of the different tables
 * 
 */
public class AnalysisManager {
	
    Logger logger = Logger.getLogger(getClass().getName());
    BrokerDataManager brokerDataManager = new BrokerDataManager();
    
    public void updateJobStatus( AnalysisContent analysisContent)throws SQLException, IOException {
       // Rows already marked KILLED are left as they are, so a later status update cannot
       // overwrite them.
       String sql = "UPDATE analysis_content SET job_status=? , last_updated=? where  job_status !='KILLED' AND content_id=?"; 
       executeUpdate(sql, analysisContent.getJobStatus(), getCurrentDate(), analysisContent.getContentId());
    }

    /**
     * Values bind to placeholders 1..n in the order given, so callers must pass them in the same
     * order as the ? marks in sql. The finally block closes the statement and connection on
     * success and on failure, which hands the connection back to the c3p0 pool.
     */
    private void executeUpdate(String sql, Object... params) throws SQLException, IOException {
        Connection conn = JDBCUtil.getInstance().getConnection();
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            // For an UPDATE, execute returns false because there is no result set, so the logged
            // flag is not a row count.
            Boolean success = stmt.execute();
            conn.commit();
            logger.info("Status Updated Successfully!! " + success);
        } catch (SQLException e) {
            logger.info("Transaction is being Rolled back");
            e.printStackTrace();
            conn.rollback();
            throw e;
        } finally {
            stmt.close();
            conn.close();
        }
    }

    public void updateGeneratorStatus( AnalysisContent analysisContent)throws SQLException, IOException {
    	// The subquery picks the generator_id of the given content row; if no such row exists, the
    	// comparison is against NULL and no generator row changes.
    	String sql = "UPDATE generator SET status =? , last_updated=?" +
    	" where generator_id =(SELECT generator_id FROM analysis_content where content_id=?)"; 
    	executeUpdate(sql, analysisContent.getJobStatus(), getCurrentDate(), analysisContent.getContentId());
    }
    
    
    
    public void updateAnalysisStatus( AnalysisContent analysisContent) throws SQLException, IOException {
       // Same KILLED guard as updateJobStatus, applied to the analysis that owns this content row.
       String sql = "UPDATE analysis SET status =? , last_updated=?" +
       " where status !='KILLED' AND analysis_id =(SELECT analysis_id FROM analysis_content where content_id=?)";
       executeUpdate(sql, analysisContent.getJobStatus(), getCurrentDate(), analysisContent.getContentId());
	}
    
    public void updateVisualizationStatus( Visualization visualization)throws SQLException, IOException {
        String sql = "UPDATE visualization SET job_status=? , file_name=? where id=?";
        // file_name is derived from the id, e.g. id 42 gives viz-42, the same name
        // VisualizationHelper uses as the qsub job name.
        executeUpdate(sql, visualization.getJobStatus(), "viz-" + visualization.getId(), visualization.getId());
    }
	
	public Boolean checkIfAllJobsAreCompleted( AnalysisContent analysisContent)throws SQLException, IOException{
	    Boolean isComplete = false;
	    int completed_status_count, job_count;
	    
	    // Content with a network is counted across all rows of its analysis; content without one
	    // is counted across all rows of its generator.
	    if(analysisContent.getNetwork() != null){
            completed_status_count = getCompletedStatusCount(analysisContent.getContentId());
            job_count = getJobCount(analysisContent.getContentId());
	    }else{
	        completed_status_count = getGeneratorStatusCount(analysisContent.getContentId());
	        job_count = getGeneratorJobCount(analysisContent.getContentId());
	    }
     
	    // Both counts must be nonzero and equal: 3 jobs with 3 COMPLETED gives true, 3 with 2
	    // gives false, and 0 with 0 gives false rather than treating an empty set as done.
	    if((job_count!=0 && completed_status_count!=0) && (job_count == completed_status_count) ){
	        isComplete = true;
	    }
		return isComplete;
	}
	
	private Integer getJobCount(Integer contentId)throws SQLException, IOException{
		// contentId is concatenated into the SQL text; the count includes the given row itself.
		String sql = "SELECT count(*) as SC from analysis_content where analysis_id =(SELECT analysis_id FROM analysis_content where content_id="
		    +contentId   + ")";
		return BrokerDataManager.getCount(sql);
	}
	
	private Integer getGeneratorJobCount(Integer contentId)throws SQLException, IOException{
	    String sql = "SELECT count(*) as SC from analysis_content where generator_id =(SELECT generator_id FROM analysis_content where content_id="
	        +contentId   + ")";
	    return BrokerDataManager.getCount(sql);
	}
	
    private Integer getCompletedStatusCount(Integer contentId)throws SQLException, IOException{
		String sql = "SELECT count(*) as SC from analysis_content where analysis_id =(SELECT analysis_id FROM analysis_content where content_id="
		    +contentId + ") and job_status IN('" + Constants.COMPLETED + "') ";
		return BrokerDataManager.getCount(sql);
	}
    private Integer getGeneratorStatusCount(Integer contentId)throws SQLException, IOException{
        String sql = "SELECT count(*) as SC from analysis_content where generator_id =(SELECT generator_id FROM analysis_content where content_id="
            +contentId + ") and job_status IN('" + Constants.COMPLETED + "') ";
        return BrokerDataManager.getCount(sql);
    }
	
	// To get the Date returned in the format as needed by database
	public static String getCurrentDate(){
		 // Pattern gives day, short month name, two-digit year, 12-hour time with milliseconds and
		 // an AM/PM marker; the month and marker text follow the default locale. A new formatter
		 // is made per call because SimpleDateFormat is not thread-safe.
		 SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy hh.mm.ss.SSS aa");
		 return sdf.format(new Date());
	}
	 public void updateAnalysisContent(AnalysisContent analysisContent)
	    throws SQLException, IOException {
	    String hash = HashGenerator.getHash(analysisContent);
	    String resultsPath;
	    if (analysisContent.getNetwork() != null) {
	      // Path is id_binary_graphfile, e.g. content 7 with binary B and graph file G gives
	      // 7_B_G; without a network it is just 7_B.
	      resultsPath = analysisContent.getContentId() + "_"
		  + analysisContent.getMeasure().getBinaryName() + "_"
		  + analysisContent.getNetwork().getGraphFileName();

	    } else {
	      resultsPath = analysisContent.getContentId() + "_"
		  + analysisContent.getMeasure().getBinaryName();
	    }
	    logger.info("Updating hash to : " + hash);
	    logger.info("Updating results path to : " + resultsPath);
	    String sql = "UPDATE analysis_content SET hash =? , results_path = ? where content_id =?";
	    executeUpdate(sql, hash, resultsPath, analysisContent.getContentId());
	  }
}
