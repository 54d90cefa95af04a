package com.tech.workflowpulse;

import static org.junit.Assert.assertEquals;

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
            ArrayList<File> valid = FileUtils.getValidLogFiles();
            assertEquals(1, valid.size());
            assertEquals("2020-01-01.json", valid.get(0).getName());
        } finally {
            ProjectList.prefs.remove(Constant.uploadedFile);
            for (String name : names) {
                new File(ScreenshotCapture.STORAGE_DIRECTORY, name).delete();
            }
        }
    }
}
