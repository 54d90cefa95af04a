package com.tech.workflowpulse;

/**
 * Preference keys shared by the program's classes.
 */
public class Constant {
    /** Comma-separated names of the log files already uploaded by ApiCall.uploadChunks. */
    public static String uploadedFile = "uploadedFile";
}
