package com.tech.workflowpulse;

import java.io.File;

/**
 * Holds the program's folder, where ApiCall appends the day's request log.
 */
public class ScreenshotCapture {
    public static String STORAGE_DIRECTORY = System.getProperty("user.home") + File.separator + "WFP";

    static {
        // Every log write reads and writes in this folder, so it exists from the start.
        new File(STORAGE_DIRECTORY).mkdirs();
    }
}
