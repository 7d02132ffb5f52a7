/*
 * Static helpers that create folders and read, create or rewrite pretty-printed JSON files named
 * "<name>.json" under a base path, logging each outcome to standard output with a time stamp and
 * prefix. I/O and parse failures are logged rather than thrown, and getJsonBody then returns null.
 * createJsonFile only writes a file that does not exist yet, while updateJsonBody only replaces
 * one that does, so a file must be created before it can be updated. Files are parsed with
 * json-simple and written through one shared Gson instance.
 */
package eu.obnomex.code.JsonManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JsonManager
{
    // SECTION: LOG PREFIXES
    // These constants define the prefixes used for log messages throughout the class.
    private static final String LOG_PREFIX = "[NetworkManager] ";
    /**
     * These section prefixes go at the start of the message text, so a logged line reads time
     * stamp, LOG_PREFIX, then one of these.
     */
    private static final String FOLDER_PREFIX = "[FOLDER MANAGER] ";
    private static final String JSON_PREFIX = "[JSON FILE MANAGER] ";
    // SECTION: UTILITY INSTANCES
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    // This method logs the given message with a timestamp and the log prefix.
    private static void consoleLog(String message)
    {
        // Time of day only, 24-hour, for example 14:05:09, with no date.
        String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        System.out.println(timestamp + " " + LOG_PREFIX + message);
    }
    // SECTION: Folder and JSON File Operations
    public static void createFolder(String basePath, String folderName)
    {
        Path folderPath = Paths.get(basePath, folderName);

        // An existing folder is left alone and nothing is logged; createDirectories also makes any
        // missing parent folders.
        if (Files.notExists(folderPath))
        {
            try
            {
                Files.createDirectories(folderPath);
                consoleLog(FOLDER_PREFIX + folderName + " was created in [" + basePath +"].");
            }
            catch (IOException e)
            {
                consoleLog(FOLDER_PREFIX + "Failed to create folder: " + e.getMessage());
            }
        }
    }
    public static void createJsonFile(String fileName, JSONObject jsonObject, String path)
    {
        if (path == null || fileName == null || jsonObject == null)
        {
            consoleLog(JSON_PREFIX + "Invalid input to createJsonFile.");
            return;
        }

        // The extension is appended here, so callers pass the bare name: "config" with path "data"
        // gives data/config.json.
        Path filePath = Paths.get(path, fileName + ".json");

        // An existing file is kept unchanged and nothing is logged, so a second call with a
        // different object keeps the first content.
        if (Files.notExists(filePath))
        {
            try (FileWriter writer = new FileWriter(filePath.toFile()))
            {
                // JSONObject is a map, so Gson writes it as a JSON object with indentation.
                writer.write(gson.toJson(jsonObject));
                consoleLog(JSON_PREFIX + fileName + ".json was created.");
            }
            catch (IOException e)
            {
                consoleLog(JSON_PREFIX + "Error creating JSON file: " + e.getMessage());
            }
        }
    }
    public static JSONObject getJsonBody(String fileName, String path)
    {
        if (path == null || fileName == null)
        {
            consoleLog(JSON_PREFIX + "Invalid input to getJsonBody.");
            return null;
        }

        Path filePath = Paths.get(path, fileName + ".json");

        // A missing file also ends in null, without a log line, so the return value alone does not
        // tell it apart from a read or parse error.
        if (Files.exists(filePath))
        {
            try (Reader reader = new FileReader(filePath.toFile()))
            {
                JSONParser parser = new JSONParser();
                // The top-level value in the file must be a JSON object for this cast.
                JSONObject jsonObject = (JSONObject) parser.parse(reader);
                consoleLog(JSON_PREFIX + fileName + ".json body was loaded.");
                return jsonObject;
            }
            catch (IOException | ParseException e)
            {
                consoleLog(JSON_PREFIX + "Error reading JSON file: " + e.getMessage());
            }
        }

        return null;
    }
    public static void updateJsonBody(String fileName, JSONObject jsonObject, String path)
    {
        if (path == null || fileName == null || jsonObject == null)
        {
            consoleLog(JSON_PREFIX + "Invalid input to updateJsonBody.");
            return;
        }

        Path filePath = Paths.get(path, fileName + ".json");

        if (Files.exists(filePath))
        {
            // The new body is written to a temporary file and then moved over the old one, so a
            // failed write leaves the existing file whole.
            Path tempPath = Paths.get(path, fileName + ".json.tmp");
            try (FileWriter writer = new FileWriter(tempPath.toFile()))
            {
                writer.write(gson.toJson(jsonObject));
                // Closing here flushes the data and releases the file before the move; the later
                // automatic close then has no effect.
                writer.close();
                // If the file system cannot move atomically, the resulting IOException lands in
                // the catch and the old file stays as it was.
                Files.move(tempPath, filePath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                consoleLog(JSON_PREFIX + fileName + ".json body was updated.");
            }
            catch (IOException e)
            {
                // Drops any partly written temporary file; the result of delete is not checked.
                tempPath.toFile().delete();
                consoleLog(JSON_PREFIX + "Error updating JSON file: " + e.getMessage());
            }
        }
        else
        {
            // Updating never creates the file; createJsonFile has to run first.
            consoleLog(JSON_PREFIX + fileName + ".json does not exist to update.");
        }
    }
}
