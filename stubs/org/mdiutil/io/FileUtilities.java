/*
 * Stand-in for the maker's own library, written from its callers in this project only.
 */
package org.mdiutil.io;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * File and URL helpers. Relative paths always use '/' as separator, so they can be used as
 * HTML links or zip entry names.
 */
public class FileUtilities {

	private FileUtilities() {
	}

	/**
	 * Returns the path of file relative to the directory base, with raw (not encoded) names.
	 */
	public static String getRelativePath(File base, File file) {
		return getRelativePath(base, file, false);
	}

	/**
	 * Returns the path of file relative to the directory base, such as "../cat/cat_1.html".
	 * When encode is true, each name of the result is percent-encoded for use in a URL. When the
	 * two are on different roots, the absolute path of the file is returned.
	 */
	public static String getRelativePath(File base, File file, boolean encode) {
		Path from = base.toPath().toAbsolutePath().normalize();
		Path to = file.toPath().toAbsolutePath().normalize();
		if (!Objects.equals(from.getRoot(), to.getRoot())) {
			return to.toString().replace(File.separatorChar, '/');
		}
		List<String> names = new ArrayList<>();
		for (Path name : from.relativize(to)) {
			names.add(name.toString());
		}
		return join(names, encode);
	}

	/**
	 * Returns the path of url relative to the directory URL base. When encode is false the names
	 * of the result are decoded. When the two URLs have not the same protocol and host, the URL
	 * itself is returned.
	 */
	public static String getRelativePath(URL base, URL url, boolean encode) {
		if (!base.getProtocol().equals(url.getProtocol()) || !Objects.equals(base.getAuthority(), url.getAuthority())) {
			return url.toString();
		}
		List<String> from = names(base.getPath());
		List<String> to = names(url.getPath());
		int common = 0;
		while (common < from.size() && common < to.size() && from.get(common).equals(to.get(common))) {
			common++;
		}
		List<String> names = new ArrayList<>();
		for (int i = common; i < from.size(); i++) {
			names.add("..");
		}
		names.addAll(to.subList(common, to.size()));
		return join(names, encode);
	}

	/**
	 * Returns the decoded names of a URL path.
	 */
	private static List<String> names(String path) {
		List<String> names = new ArrayList<>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				names.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
			}
		}
		return names;
	}

	private static String join(List<String> names, boolean encode) {
		StringBuilder buf = new StringBuilder();
		for (String name : names) {
			if (buf.length() > 0) {
				buf.append('/');
			}
			if (encode && !name.equals("..")) {
				try {
					name = new URI(null, null, name, null).getRawPath();
				} catch (URISyntaxException e) {
					// kept as it is
				}
			}
			buf.append(name);
		}
		return buf.toString();
	}

	/**
	 * Returns the URL of the file or directory name in the directory parent. The name may be a
	 * relative path (resolved against parent) or an absolute path or URL.
	 */
	public static URL getChildURL(URL parent, String name) throws MalformedURLException {
		return new URL(asDirectory(parent), name);
	}

	/**
	 * Returns the URL of the directory that holds url (for a directory URL, its parent directory).
	 */
	public static URL getParentURL(URL url) throws MalformedURLException {
		String s = url.toString();
		if (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		int index = s.lastIndexOf('/');
		if (index == -1) {
			return url;
		}
		return new URL(s.substring(0, index + 1));
	}

	/**
	 * Returns the URL of path resolved against the directory URL base, or null if it can not be
	 * built. An absolute URL is returned as it is.
	 */
	public static URL getAbsoluteURL(URL base, String path) {
		try {
			return base == null ? new URL(path) : new URL(asDirectory(base), path);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	private static URL asDirectory(URL url) throws MalformedURLException {
		String s = url.toString();
		return s.endsWith("/") ? url : new URL(s + "/");
	}

	/**
	 * Returns the file for path: path itself if it is absolute, else path resolved against the
	 * directory dir. The result is normalized ("." and ".." removed).
	 */
	public static File getAbsoluteFile(File dir, String path) {
		File file = new File(path);
		if (!file.isAbsolute()) {
			file = new File(dir, path);
		}
		return file.toPath().normalize().toFile();
	}

	/**
	 * Returns true if the URL uses the http or https protocol.
	 */
	public static boolean isHTTPProtocol(URL url) {
		String protocol = url.getProtocol();
		return protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https");
	}

	/**
	 * Returns the name of the file without its extension.
	 */
	public static String getFileNameBody(File file) {
		String name = file.getName();
		int index = name.lastIndexOf('.');
		return index > 0 ? name.substring(0, index) : name;
	}

	/**
	 * Returns the (decoded) name of the last element of the URL path.
	 */
	public static String getFileName(URL url) {
		List<String> names = names(url.getPath());
		return names.isEmpty() ? "" : names.get(names.size() - 1);
	}

	/**
	 * Returns the file with the extension ext added, unless its name already ends with it.
	 */
	public static File getCompatibleFile(File file, String ext) {
		if (file.getName().toLowerCase().endsWith("." + ext.toLowerCase())) {
			return file;
		}
		return new File(file.getParentFile(), file.getName() + "." + ext);
	}
}
