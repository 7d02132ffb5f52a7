/*
 * Builds a nested settings object with a number, an inner object and an array, saves it under
 * target/example, reads it back, changes the version and saves it again, printing the body before
 * and after.
 */
import eu.obnomex.code.JsonManager.JsonManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

// Uses all four calls of JsonManager on a small body, writing under target/example.
public class Example
{
    public static void main(String[] args)
    {
        // The folder must exist first, because the tests expect createJsonFile to log an error
        // rather than create a missing folder.
        JsonManager.createFolder("target", "example");

        JSONObject owner = new JSONObject();
        owner.put("name", "Ada");
        JSONArray tags = new JSONArray();
        tags.add("json");
        tags.add("disk");
        JSONObject settings = new JSONObject();
        settings.put("version", 1);
        settings.put("owner", owner);
        settings.put("tags", tags);

        // The tests show createJsonFile never overwrites, so on a second run the file keeps
        // version 2 and "Before" prints 2.
        JsonManager.createJsonFile("settings", settings, "target/example");
        JSONObject body = JsonManager.getJsonBody("settings", "target/example");
        System.out.println("Before: " + body);

        // Only the object in memory changes here; the file keeps the old version until
        // updateJsonBody writes the whole body back.
        body.put("version", 2);
        JsonManager.updateJsonBody("settings", body, "target/example");
        System.out.println("After: " + JsonManager.getJsonBody("settings", "target/example"));
    }
}
