/*
 * Checks JsonManager against a fresh temporary folder in each test, covering folder creation and
 * its one-time log, pretty-printed writing, parsing of nested values, whole-body replacement and
 * the refusal to overwrite on create. Other tests cover null input, write failures and missing or
 * malformed files, which are reported on standard output or returned as null instead of thrown.
 * logOf captures that output so the tests can assert on the log text.
 */
package eu.obnomex.code.JsonManager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonManagerTest
{
    /**
     * JUnit injects a new empty directory for each test and removes it afterwards, so files never
     * leak from one test into another.
     */
    @TempDir
    Path dir;

    /**
     * Swaps System.out for an auto-flushing buffer while call runs and restores the old stream in
     * finally, so an exception inside call still leaves output restored.
     */
    private static String logOf(Runnable call)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try
        {
            call.run();
        }
        finally
        {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /**
     * For example, body("old", 1) gives {"old":1}.
     */
    private static JSONObject body(String name, Object value)
    {
        JSONObject json = new JSONObject();
        json.put(name, value);
        return json;
    }

    @Test
    void createFolderMakesMissingParentsAndLogsOnce()
    {
        String log = logOf(() -> JsonManager.createFolder(dir.toString(), "a/b"));
        assertTrue(Files.isDirectory(dir.resolve("a/b")));
        assertTrue(log.contains("[FOLDER MANAGER] a/b was created in [" + dir + "]."), log);
        // Calling it again on a folder that already exists must print nothing at all, not even a
        // newline.
        assertEquals("", logOf(() -> JsonManager.createFolder(dir.toString(), "a/b")));
    }

    @Test
    void createJsonFileWritesPrettyJson() throws IOException
    {
        JsonManager.createJsonFile("config", body("name", "demo"), dir.toString());
        // The expected text fixes the format: a two-space indent, a space after the colon, \n line
        // endings and no trailing newline.
        assertEquals("{\n  \"name\": \"demo\"\n}", Files.readString(dir.resolve("config.json")));
    }

    @Test
    void getJsonBodyReadsNestedObjectsAndArrays() throws IOException
    {
        Files.writeString(dir.resolve("data.json"), "{\"count\": 3, \"inner\": {\"tags\": [\"x\", 1.5]}}");
        JSONObject json = JsonManager.getJsonBody("data", dir.toString());
        // json-simple parses whole numbers as Long and decimals as Double, hence 3L here and 1.5
        // below.
        assertEquals(3L, json.get("count"));
        JSONArray tags = (JSONArray) ((JSONObject) json.get("inner")).get("tags");
        assertEquals(List.of("x", 1.5), tags);
    }

    @Test
    void updateJsonBodyReplacesWholeBody()
    {
        JsonManager.createJsonFile("data", body("old", 1), dir.toString());
        JsonManager.updateJsonBody("data", body("new", 2), dir.toString());
        // The Integer 2 that was written reads back as Long 2L, and map equality also proves the
        // old key is gone.
        assertEquals(Map.of("new", 2L), JsonManager.getJsonBody("data", dir.toString()));
    }

    @Test
    void createJsonFileNeverOverwritesAnExistingFile()
    {
        JsonManager.createJsonFile("data", body("first", true), dir.toString());
        JsonManager.createJsonFile("data", body("second", true), dir.toString());
        // Booleans round-trip unchanged, so the expected map needs no type conversion.
        assertEquals(Map.of("first", true), JsonManager.getJsonBody("data", dir.toString()));
    }

    @Test
    void nullArgumentsAreLoggedAndChangeNothing()
    {
        JsonManager.createJsonFile("data", body("kept", 1), dir.toString());
        // All three calls run inside one logOf, so their messages land in a single captured log.
        String log = logOf(() ->
        {
            JsonManager.createJsonFile(null, body("x", 1), dir.toString());
            assertNull(JsonManager.getJsonBody("data", null));
            JsonManager.updateJsonBody("data", null, dir.toString());
        });
        assertTrue(log.contains("Invalid input to createJsonFile."), log);
        assertTrue(log.contains("Invalid input to getJsonBody."), log);
        assertTrue(log.contains("Invalid input to updateJsonBody."), log);
        // The null update left the valid file untouched, and the null name did not become a file
        // called null.json.
        assertEquals(Map.of("kept", 1L), JsonManager.getJsonBody("data", dir.toString()));
        assertFalse(Files.exists(dir.resolve("null.json")));
    }

    @Test
    void failuresToWriteAreLoggedNotThrown() throws IOException
    {
        // A link to nothing does not exist, yet its name is taken, so the folder cannot be made.
        Files.createSymbolicLink(dir.resolve("link"), dir.resolve("nowhere"));
        String log = logOf(() ->
        {
            JsonManager.createFolder(dir.toString(), "link");
            // The parent folder is missing, and the test expects a logged error with no folder
            // created on the way.
            JsonManager.createJsonFile("data", body("x", 1), dir.resolve("missing").toString());
        });
        assertTrue(log.contains("Failed to create folder:"), log);
        assertTrue(log.contains("Error creating JSON file:"), log);
        assertFalse(Files.exists(dir.resolve("missing")));
    }

    @Test
    void missingOrMalformedFilesReadAsNullAndAreNotCreatedByUpdate() throws IOException
    {
        Files.writeString(dir.resolve("broken.json"), "{\"open\": ");
        assertNull(JsonManager.getJsonBody("absent", dir.toString()));
        // A missing file and a truncated one both read as null instead of throwing.
        assertNull(JsonManager.getJsonBody("broken", dir.toString()));
        String log = logOf(() -> JsonManager.updateJsonBody("absent", body("x", 1), dir.toString()));
        assertTrue(log.contains("absent.json does not exist to update."), log);
        // An update must not create the file it was asked to change.
        assertFalse(Files.exists(dir.resolve("absent.json")));
    }
}
