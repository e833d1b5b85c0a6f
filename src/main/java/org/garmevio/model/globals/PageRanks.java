package org.garmevio.model.globals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.garmevio.model.Article;
import org.garmevio.model.ArticleRef;
import org.garmevio.model.XMLParentArticle;

/**
 * PageRank of the articles of a model over the references between them. A reference counts as a
 * link from its article to the article it resolves to (a redirect resolves to its target); a link
 * to itself or to an article outside the list is left out, and several links to one article count
 * once. Articles without links share their rank with all articles.
 */
public class PageRanks {

	/**
	 * The usual damping factor: the chance of following a link rather than jumping anywhere.
	 */
	private static final double DAMPING = 0.85;

	private final ArticlesModel model;
	private final int minIterations;
	private final int maxIterations;
	private final double convergeDelta;
	private int iterations = 0;

	/**
	 * @param model the model
	 * @param minIterations the iterations always done
	 * @param maxIterations the iterations done at most
	 * @param convergeDelta the iterations stop once the ranks change by less than this in sum
	 */
	public PageRanks(final ArticlesModel model, final int minIterations, final int maxIterations,
			final double convergeDelta) {
		this.model = model;
		this.minIterations = minIterations;
		this.maxIterations = maxIterations;
		this.convergeDelta = convergeDelta;
	}

	/**
	 * Computes the ranks of all the articles of the model and returns them from the highest rank
	 * to the lowest; equal ranks keep the order of the model.
	 */
	public List<Article> computeRankedArticlesList() {
		final List<Article> articles = new ArrayList<>(model.getAllArticles());
		final int count = articles.size();
		// An empty model returns at once, which also avoids 1.0 / 0.
		if (count == 0) {
			iterations = 0;
			return articles;
		}
		// Identity map: an article is matched by reference, so a target must be the very instance
		// listed by getAllArticles.
		final Map<Article, Integer> indexes = new IdentityHashMap<>();
		for (int i = 0; i < count; i++) {
			indexes.put(articles.get(i), i);
		}
		// links[i] holds the indexes of the articles that article i links to
		final int[][] links = new int[count][];
		for (int i = 0; i < count; i++) {
			links[i] = getLinks(articles.get(i), i, indexes);
		}

		double[] ranks = new double[count];
		// Ranks start uniform and keep summing to 1, since dangling rank is spread over all
		// articles and none is lost.
		Arrays.fill(ranks, 1.0 / count);
		iterations = 0;
		while (iterations < maxIterations) {
			final double[] next = new double[count];
			double dangling = 0;
			for (int i = 0; i < count; i++) {
				if (links[i].length == 0) {
					dangling += ranks[i];
				} else {
					final double share = ranks[i] / links[i].length;
					for (final int target : links[i]) {
						next[target] += share;
					}
				}
			}
			double delta = 0;
			for (int i = 0; i < count; i++) {
				// Example for 4 articles, one receiving no shares, with 0.25 dangling: 0.15/4 +
				// 0.85*(0 + 0.25/4) = 0.0375 + 0.053125 = 0.090625.
				next[i] = (1 - DAMPING) / count + DAMPING * (next[i] + dangling / count);
				delta += Math.abs(next[i] - ranks[i]);
			}
			ranks = next;
			iterations++;
			// minIterations forces that many rounds even when delta is small at once;
			// maxIterations caps the loop when it never converges, and at 0 the ranks stay
			// uniform.
			if (iterations >= minIterations && delta < convergeDelta) {
				break;
			}
		}

		// Effectively final copy of ranks for the lambda.
		final double[] finalRanks = ranks;
		final List<Integer> order = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			order.add(i);
		}
		// Collections.sort is stable, so articles with equal ranks keep model order.
		Collections.sort(order, Comparator.comparingDouble((Integer i) -> finalRanks[i]).reversed());
		final List<Article> ranked = new ArrayList<>(count);
		for (final int i : order) {
			ranked.add(articles.get(i));
		}
		return ranked;
	}

	private int[] getLinks(final Article article, final int index, final Map<Article, Integer> indexes) {
		final Set<ArticleRef> refs = article.getReferences();
		// Null references means no outgoing links, so the article is dangling.
		if (refs == null) {
			return new int[0];
		}
		final List<Integer> targets = new ArrayList<>();
		for (final ArticleRef ref : refs) {
			final XMLParentArticle target = model.getArticle(ref.getID(), article.getPackage(), ref.getPackage());
			final Integer targetIndex = target == null ? null : indexes.get(target);
			// Self-links and repeated targets are dropped, so each target gets one share.
			if (targetIndex != null && targetIndex != index && !targets.contains(targetIndex)) {
				targets.add(targetIndex);
			}
		}
		final int[] links = new int[targets.size()];
		for (int i = 0; i < links.length; i++) {
			links[i] = targets.get(i);
		}
		return links;
	}
}
