/*
 * Process-wide singleton holding the thresholds of the last level read. readQualityFile opens the
 * asset, takes the level's object from the root and stores it, and getConfig returns that stored
 * value, which is null before any read.
 */
package com.evrerio.exam.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the face quality thresholds for a level from assets/quality_config.json.
 */
public class QualityConfigManager {

    private static final String FILE_NAME = "quality_config.json";
    private static final QualityConfigManager instance = new QualityConfigManager();

    private QualityConfig config;

    public static QualityConfigManager getInstance() {
        return instance;
    }

    /**
     * Level 0 is normal, 1 low and 2 high; any other level reads normal.
     */
    public void readQualityFile(Context context, int level) {
        String key = level == 1 ? "low" : level == 2 ? "high" : "normal";
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE_NAME), StandardCharsets.UTF_8)) {
            JsonObject root = gson.fromJson(reader, JsonObject.class);
            // A level key missing from the file yields a null element, which Gson turns into a
            // null config.
            config = gson.fromJson(root.get(key), QualityConfig.class);
        } catch (IOException | JsonParseException e) {
            // A failed read clears the previously read level instead of keeping it.
            config = null;
        }
    }

    public QualityConfig getConfig() {
        return config;
    }
}
