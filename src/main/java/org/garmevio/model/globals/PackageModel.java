/*
 * Keeps the content of one package in maps keyed by ID, plus an ordered list of default imports.
 * Articles are stored twice: `articles` holds each article under its ID only, while `allArticles`
 * also holds it under each alternate title, and every lookup reads `allArticles`. The constructor
 * fixes the collection kind for the model's whole life, so every map and the list are either all
 * concurrent or all plain.
 */
package org.garmevio.model.globals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.garmevio.model.Article;

/**
 * The content of one package: its articles, images, infoboxes and resources, and the packages it
 * imports by default. Articles are found by ID and by normalized alternate title; the articles
 * map holds the IDs only.
 */
public class PackageModel {

	private final Map<String, Article> articles;
	private final Map<String, Article> allArticles;
	private final Map<String, ImageDefinition> images;
	private final Map<String, InfoboxDefinition> infoboxes;
	private final Map<String, ResourceDefinition> resources;
	/**
	 * Kept in declaration order: the first import that has an element wins.
	 */
	private final List<String> defaultImports;

	public PackageModel(final String name, final boolean isConcurrent) {
		// The concurrent collections let several threads add at once. `ConcurrentHashMap` throws
		// `NullPointerException` on a null key or value where `HashMap` accepts it, so a null ID
		// or element fails only in this mode.
		if (isConcurrent) {
			articles = new ConcurrentHashMap<>();
			allArticles = new ConcurrentHashMap<>();
			images = new ConcurrentHashMap<>();
			infoboxes = new ConcurrentHashMap<>();
			resources = new ConcurrentHashMap<>();
			defaultImports = new CopyOnWriteArrayList<>();
		} else {
			articles = new HashMap<>();
			allArticles = new HashMap<>();
			images = new HashMap<>();
			infoboxes = new HashMap<>();
			resources = new HashMap<>();
			defaultImports = new ArrayList<>();
		}
	}

	// ----------------------------------------------------------------------------//

	/**
	 * A package imported twice is kept once, at its first place.
	 */
	public void addDefaultImport(final String pack) {
		// The check keeps the first position of a repeated import: adding "a", "b", "a" gives [a,
		// b].
		if (!defaultImports.contains(pack)) {
			defaultImports.add(pack);
		}
	}

	public boolean hasDefaultImports() {
		return !defaultImports.isEmpty();
	}

	public List<String> getDefaultImports() {
		// The view follows later additions, but callers cannot add, remove or reorder through it.
		return Collections.unmodifiableList(defaultImports);
	}

	// ----------------------------------------------------------------------------//

	public void addArticle(final String id, final Article article) {
		// Putting the ID into `allArticles` as well lets `hasArticle` and `getArticle` accept
		// either an ID or an alternate title.
		articles.put(id, article);
		allArticles.put(id, article);
	}

	public void addAlternateTitle(final String title, final Article article) {
		// The title goes only into `allArticles`, so iterating `getArticles()` lists each article
		// once. A title already used as a key is rebound to this article.
		allArticles.put(title, article);
	}

	public boolean hasArticle(final String id) {
		return allArticles.containsKey(id);
	}

	public Article getArticle(final String id) {
		return allArticles.get(id);
	}

	/**
	 * Removes the article under its ID; its alternate titles stay.
	 */
	public boolean removeArticle(final Article article) {
		// The result reports only the ID-keyed map; the `allArticles` removal result is ignored.
		allArticles.remove(article.getID());
		return articles.remove(article.getID()) != null;
	}

	public Map<String, Article> getArticles() {
		// This is the live map, so a caller's changes alter the package itself.
		return articles;
	}

	// ----------------------------------------------------------------------------//

	public void addImage(final ImageDefinition image) {
		// A second image with the same ID replaces the first one.
		images.put(image.getID(), image);
	}

	public boolean hasImage(final String id) {
		return images.containsKey(id);
	}

	public ImageDefinition getImage(final String id) {
		return images.get(id);
	}

	public boolean hasImages() {
		return !images.isEmpty();
	}

	public Map<String, ImageDefinition> getImages() {
		return images;
	}

	// ----------------------------------------------------------------------------//

	public void addInfobox(final InfoboxDefinition infobox) {
		infoboxes.put(infobox.getID(), infobox);
	}

	public boolean hasInfobox(final String id) {
		return infoboxes.containsKey(id);
	}

	public InfoboxDefinition getInfobox(final String id) {
		return infoboxes.get(id);
	}

	public Map<String, InfoboxDefinition> getInfoboxes() {
		return infoboxes;
	}

	// ----------------------------------------------------------------------------//

	public void addResource(final ResourceDefinition resource) {
		resources.put(resource.getID(), resource);
	}

	public boolean hasResource(final String id) {
		return resources.containsKey(id);
	}

	public ResourceDefinition getResource(final String id) {
		return resources.get(id);
	}

	public Map<String, ResourceDefinition> getResources() {
		return resources;
	}
}
