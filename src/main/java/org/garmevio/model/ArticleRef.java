package org.garmevio.model;

import java.util.Objects;

/**
 * The key of an article: its ID and its package (null for an article outside any package). Two
 * references are equal when both parts are; they sort by ID, then by package with no package
 * first.
 */
public class ArticleRef implements Comparable<ArticleRef> {

	private final String id;
	private final String pack;

	public ArticleRef(String id) {
		this(id, null);
	}

	public ArticleRef(String id, String pack) {
		this.id = id;
		this.pack = pack;
	}

	public ArticleRef(XMLParentArticle article) {
		this(article.getID(), article.getPackage());
	}

	public String getID() {
		return id;
	}

	public String getPackage() {
		return pack;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, pack);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ArticleRef)) {
			return false;
		}
		ArticleRef other = (ArticleRef) obj;
		// Objects.equals makes two null IDs or two null packages equal.
		return Objects.equals(id, other.id) && Objects.equals(pack, other.pack);
	}

	@Override
	public int compareTo(ArticleRef other) {
		int cmp = compare(id, other.id);
		if (cmp != 0) {
			return cmp;
		}
		return compare(pack, other.pack);
	}

	/**
	 * Null sorts before any string. Example: ("A", null), ("A", "p"), ("B", null) sort in that
	 * order.
	 */
	private static int compare(String s1, String s2) {
		if (s1 == null) {
			return s2 == null ? 0 : -1;
		}
		return s2 == null ? 1 : s1.compareTo(s2);
	}

	/**
	 * "id" without a package, "pack:id" with one.
	 */
	@Override
	public String toString() {
		// ("Intro", "doc") gives "doc:Intro".
		return pack == null ? id : pack + ":" + id;
	}
}
