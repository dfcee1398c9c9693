/*
 * Holds the shared values of the broker: one-letter job state codes with the key they sit under,
 * spelled-out status words, broker names, response results and one number.
 */
package edu.vt.ndssl.granite.resources;

/**
 * A class to group all the constants used by the broker.
 */
public class Constants {
   
    /**
     * JOB_STATUS is a key name, while the four one-letter codes after it and QLOG_ERROR form a
     * separate set from the spelled-out status words below.
     */
    public static String JOB_STATUS = "job_state";
    public static String COMPLETE = "C";
    public static String QUEUE = "Q";
    public static String ERROR = "E";
    public static String CLUSTER_RUNNING = "R";
    public static String QLOG_ERROR = "PBS: job killed";

    /**
     * AnalysisManager matches job_status against this exact text when it counts finished entries,
     * so changing it changes which rows count as done.
     */
    public static String COMPLETED = "COMPLETED";
    public static String QUEUED = "QUEUED";
    public static String FAILED = "FAILED";
    public static String RUNNING = "RUNNING";
    public static String IN_PROGRESS = "IN-PROGRESS";
    public static String DOWNLOADING_RESULTS = "DOWNLOADING RESULTS";
    public static String EXPIRED = "EXPIRED";
    public static String SUBMITTED = "SUBMITTED";
    public static String POSTED = "POSTED";
    /**
     * The status-changed flags are the strings TRUE and FALSE, not booleans.
     */
    public static String STATUS_CHANGED_TRUE = "TRUE";
    public static String STATUS_CHANGED_FALSE = "FALSE";
    public static String QSTAT_BROKER = "QSTAT BROKER";
    public static String DATA_TRANSFER_BROKER = "DATA TRANSFER BROKER";
    public static String PROGRESS_BROKER = "PROGRESS BROKER";
    public static String EXECUTION_BROKER = "EXECUTION BROKER";
    
    public static String RESPONSE_SUCCESS = "SUCCESS";
    public static String RESPONSE_ERROR ="ERROR";
    public static String RESPONSE_DUPLICATE = "DUPLICATE";
    /**
     * Held as a boxed Integer, unlike the String fields above.
     */
    public static Integer Pass_Expire_Duration = 24;
    
}
