/*
 * Part of the stand-in server (see StubServer): its data, the JSON files of the data folder,
 * loaded once and then kept (and changed) in memory while the server runs.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Data {

	private final File dir;
	private final Map<String, JsonElement> loaded = new HashMap<String, JsonElement>();

	Data(File dir) {
		this.dir = dir;
	}

	/** A file of the data folder (not a JSON data file: icons, packages). */
	public File file(String name) {
		return new File(dir, name);
	}

	/** The content of dataDir/name.json; the same object on every call, so changes stay. */
	public synchronized JsonElement get(String name) {
		JsonElement e = loaded.get(name);
		if (e == null) {
			try {
				String text = new String(Files.readAllBytes(new File(dir, name + ".json").toPath()), StandardCharsets.UTF_8);
				e = JsonParser.parseString(text);
			} catch (IOException ex) {
				throw new IllegalStateException("no data file " + name + ".json in " + dir, ex);
			}
			loaded.put(name, e);
		}
		return e;
	}
}
