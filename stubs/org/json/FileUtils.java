/*
 * Stand-in for the maker's own library, written from its callers in this project only.
 */
package org.json;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes a JSON object to a UTF-8 file, as plain JSON or as a script "var NAME = JSON;".
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Writes the JSON on one line.
	 */
	public static void toFile(JSONObject json, File file) throws IOException {
		toFile(json, file, 0, 0, null);
	}

	/**
	 * Writes "var NAME = JSON;" with the JSON on one line.
	 */
	public static void toFile(JSONObject json, File file, String var) throws IOException {
		toFile(json, file, 0, 0, var);
	}

	/**
	 * Writes the JSON indented: indentFactor spaces more at each level, starting at indent spaces.
	 */
	public static void toFile(JSONObject json, File file, int indentFactor, int indent) throws IOException {
		toFile(json, file, indentFactor, indent, null);
	}

	/**
	 * Writes "var NAME = JSON;" with the JSON indented as in toFile(json, file, indentFactor,
	 * indent); a null var writes the JSON alone.
	 */
	public static void toFile(JSONObject json, File file, int indentFactor, int indent, String var) throws IOException {
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			if (var != null) {
				writer.write("var " + var + " = ");
			}
			json.write(writer, indentFactor, indent);
			if (var != null) {
				writer.write(";");
			}
			writer.write(System.lineSeparator());
		}
	}
}
