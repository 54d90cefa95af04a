package com.tech.workflowpulse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

public class FileUtilsTest {

    @Test
    public void validLogsLeaveOutTodayAndUploaded() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".json";
        String[] names = {"2020-01-01.json", "2020-01-02.json", today, "notes.txt"};
        for (String name : names) {
            Files.writeString(new File(ScreenshotCapture.STORAGE_DIRECTORY, name).toPath(), "[]");
        }
        ProjectList.prefs.put(Constant.uploadedFile, "2020-01-02.json");
        try {
            ArrayList<String> valid = new ArrayList<>();
            FileUtils.getValidLogFiles().forEach(file -> valid.add(file.getName()));
            assertTrue(valid.contains("2020-01-01.json"));
            assertFalse(valid.contains("2020-01-02.json") || valid.contains(today) || valid.contains("notes.txt"));
        } finally {
            ProjectList.prefs.remove(Constant.uploadedFile);
            for (String name : names) {
                new File(ScreenshotCapture.STORAGE_DIRECTORY, name).delete();
            }
        }
    }
}
