/*
 * Stand-in for the maker's own library, written from its callers in this project only.
 */
package org.elasticlunr;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.language.Metaphone;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A full-text inverted index: for each field, token -> {document reference -> count}. Its JSON
 * (toJSON) has the layout the browser-side elasticlunr script loads: version, fields, ref,
 * documentStore, index (a tree of one character per level) and an empty pipeline, because the
 * tokens are already normalised here.
 */
public class Index {
	/** The sound-alike encoder for the metaphone option. */
	private static final Metaphone METAPHONE = new Metaphone();

	private static final String VERSION = "0.9.5";

	private static final String REF = "id";

	private final Locale locale;

	private final boolean removeAccents;

	private final boolean metaphone;

	private final boolean compressed;

	private boolean saveDocument = true;

	private final List<String> fields = new ArrayList<>();

	/** field -> token -> document reference -> count of the token in the field */
	private final Map<String, Map<String, Map<String, Integer>>> index = new LinkedHashMap<>();

	/** document reference -> field -> count of tokens in the field */
	private final Map<String, Map<String, Integer>> docInfo = new LinkedHashMap<>();

	/** document reference -> document, or null when documents are not saved */
	private final Map<String, JSONObject> docs = new LinkedHashMap<>();

	Index(String language, boolean removeAccents, boolean metaphone, boolean compressed) {
		this.locale = language == null ? Locale.ROOT : Locale.forLanguageTag(language);
		this.removeAccents = removeAccents;
		this.metaphone = metaphone;
		this.compressed = compressed;
	}

	/**
	 * Adds a field whose text is indexed.
	 */
	public synchronized void addField(String field) {
		if (!fields.contains(field)) {
			fields.add(field);
			index.put(field, new TreeMap<>());
		}
	}

	/**
	 * Sets whether the documents themselves are kept in the document store (by default they are).
	 */
	public synchronized void saveDocument(boolean save) {
		this.saveDocument = save;
	}

	/**
	 * Adds a document, with its reference under "id". A document with the same reference is
	 * replaced. A document with no reference is ignored.
	 */
	public synchronized void addDoc(JSONObject doc) {
		String ref = doc.optString(REF, null);
		if (ref == null) {
			return;
		}
		removeDocByRef(ref);
		Map<String, Integer> lengths = new LinkedHashMap<>();
		for (String field : fields) {
			List<String> tokens = tokenize(doc.optString(field, ""));
			lengths.put(field, tokens.size());
			Map<String, Map<String, Integer>> fieldIndex = index.get(field);
			for (String token : tokens) {
				fieldIndex.computeIfAbsent(token, t -> new LinkedHashMap<>()).merge(ref, 1, Integer::sum);
			}
		}
		docInfo.put(ref, lengths);
		docs.put(ref, saveDocument ? new JSONObject(doc.toMap()) : null);
	}

	/**
	 * Removes the document of this reference, if it is in the index.
	 */
	public synchronized void removeDocByRef(String ref) {
		if (!docs.containsKey(ref)) {
			return;
		}
		docs.remove(ref);
		docInfo.remove(ref);
		for (Map<String, Map<String, Integer>> fieldIndex : index.values()) {
			fieldIndex.values().removeIf(refs -> refs.remove(ref) != null && refs.isEmpty());
		}
	}

	/**
	 * Returns the lower case words of the text, without accents and as Metaphone keys if these
	 * options are set.
	 */
	private List<String> tokenize(String text) {
		String s = text.toLowerCase(locale);
		if (removeAccents) {
			s = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
		}
		List<String> tokens = new ArrayList<>();
		for (String word : s.split("[^\\p{L}\\p{Nd}]+")) {
			if (word.isEmpty()) {
				continue;
			}
			if (metaphone) {
				String key = METAPHONE.encode(word).toLowerCase(Locale.ROOT);
				if (!key.isEmpty()) {
					word = key;
				}
			}
			tokens.add(word);
		}
		return tokens;
	}

	/**
	 * Returns the index as the JSON the browser side loads. The term frequency of a token in a
	 * document is the square root of its count, and df is the number of documents holding it.
	 */
	public synchronized JSONObject toJSON() {
		JSONObject docsJSON = new JSONObject();
		docs.forEach((ref, doc) -> docsJSON.put(ref, doc == null ? JSONObject.NULL : doc));
		JSONObject infoJSON = new JSONObject();
		docInfo.forEach((ref, lengths) -> infoJSON.put(ref, new JSONObject(lengths)));
		JSONObject store = new JSONObject();
		store.put("docs", docsJSON);
		store.put("docInfo", infoJSON);
		store.put("length", docs.size());
		store.put("save", saveDocument);

		JSONObject indexJSON = new JSONObject();
		for (String field : fields) {
			JSONObject root = newNode();
			index.get(field).forEach((token, refs) -> {
				JSONObject node = root;
				for (int i = 0; i < token.length(); i++) {
					String c = String.valueOf(token.charAt(i));
					JSONObject child = node.optJSONObject(c);
					if (child == null) {
						child = newNode();
						node.put(c, child);
					}
					node = child;
				}
				JSONObject nodeDocs = node.getJSONObject("docs");
				refs.forEach((ref, count) -> nodeDocs.put(ref, new JSONObject().put("tf", tf(count))));
				node.put("df", refs.size());
			});
			indexJSON.put(field, new JSONObject().put("root", root));
		}

		JSONObject json = new JSONObject();
		json.put("version", VERSION);
		json.put("fields", new JSONArray(fields));
		json.put("ref", REF);
		json.put("documentStore", store);
		json.put("index", indexJSON);
		json.put("pipeline", new JSONArray());
		return json;
	}

	private static JSONObject newNode() {
		return new JSONObject().put("docs", new JSONObject()).put("df", 0);
	}

	private double tf(int count) {
		double tf = Math.sqrt(count);
		return compressed ? Math.round(tf * 1000) / 1000.0 : tf;
	}
}
