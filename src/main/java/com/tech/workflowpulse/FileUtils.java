package com.tech.workflowpulse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Finds the day logs that ApiCall.fileLogs uploads.
 */
public class FileUtils {

    /**
     * The logs yyyy-MM-dd.json in STORAGE_DIRECTORY of days before today, less those recorded
     * under Constant.uploadedFile; today's log is still being appended to.
     */
    public static ArrayList<File> getValidLogFiles() {
        ArrayList<File> validFiles = new ArrayList<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".json";
        List<String> uploaded = Arrays.asList(ProjectList.prefs.get(Constant.uploadedFile, "").split(","));
        File[] files = new File(ScreenshotCapture.STORAGE_DIRECTORY).listFiles();
        if (files == null) {
            return validFiles;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.matches("\\d{4}-\\d{2}-\\d{2}\\.json") && name.compareTo(today) < 0 && !uploaded.contains(name)) {
                validFiles.add(file);
            }
        }
        return validFiles;
    }
}
