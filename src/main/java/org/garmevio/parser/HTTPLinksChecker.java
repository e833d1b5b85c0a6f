package org.garmevio.parser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.garmevio.model.XMLExternalLink;
import org.mdiutil.io.FileUtilities;

/**
 * Checks the HTTP links that the parsers collected, in a fixed pool of threads: each URL (once,
 * however many links name it) is asked for with a HEAD request, or a GET when the server does not
 * take HEAD. A URL that does not answer within the time out, or answers with an HTTP error status
 * (400 or more), makes its links invalid. Links of other protocols are left as they are.
 */
public class HTTPLinksChecker {
	private final int poolSize;
	private final int timeOut;

	/**
	 * @param poolSize the count of threads checking the links
	 * @param timeOut the time out of a connection and of its answer, in seconds
	 */
	public HTTPLinksChecker(int poolSize, int timeOut) {
		// Both are at least 1: newFixedThreadPool rejects 0 threads, and a time out of 0 means
		// waiting forever.
		this.poolSize = Math.max(1, poolSize);
		this.timeOut = Math.max(1, timeOut);
	}

	/**
	 * Checks the links and marks the invalid ones.
	 * @param links the links
	 * @return the invalid links, in the order of the list, with the reason of each
	 */
	public Map<XMLExternalLink, String> check(List<XMLExternalLink> links) {
		Map<XMLExternalLink, String> invalidLinks = new LinkedHashMap<>();
		Map<String, Future<String>> results = new HashMap<>();
		ExecutorService pool = Executors.newFixedThreadPool(poolSize);
		try {
			for (XMLExternalLink link : links) {
				URL url = link.getNotNullURL();
				if (url != null && FileUtilities.isHTTPProtocol(url)) {
					// One check per URL, keyed by its external form, so links that share a URL
					// share one future.
					results.computeIfAbsent(url.toExternalForm(), key -> pool.submit(() -> check(url)));
				}
			}
			// The results are taken in list order, which keeps the returned map in the order of
			// the links.
			for (XMLExternalLink link : links) {
				URL url = link.getNotNullURL();
				Future<String> result = url == null ? null : results.get(url.toExternalForm());
				String error = result == null ? null : getResult(result);
				if (error != null) {
					link.setValid(false);
					invalidLinks.put(link, error);
				}
			}
		} finally {
			// shutdownNow interrupts the checks still pending if a wait is interrupted or an
			// exception escapes.
			pool.shutdownNow();
		}
		return invalidLinks;
	}

	private static String getResult(Future<String> result) {
		try {
			return result.get();
		} catch (ExecutionException e) {
			// An exception thrown in the check becomes the reason the link is invalid.
			return e.getCause().toString();
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the link counts as invalid.
			Thread.currentThread().interrupt();
			return e.toString();
		}
	}

	/**
	 * @return null if the URL answers, else the reason why not
	 */
	private String check(URL url) {
		try {
			int status = getStatus(url, "HEAD");
			// 405 and 501 mean the server refuses HEAD, so the URL is asked for again with GET.
			if (status == HttpURLConnection.HTTP_BAD_METHOD || status == HttpURLConnection.HTTP_NOT_IMPLEMENTED) {
				status = getStatus(url, "GET");
			}
			// Any status under 400 counts as an answer, including a redirect that was not
			// followed.
			return status >= 400 ? "HTTP " + status : null;
		} catch (IOException e) {
			return e.toString();
		}
	}

	private int getStatus(URL url, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// The time out is in seconds: 10 gives 10000 ms for connecting and again for reading.
			connection.setConnectTimeout(timeOut * 1000);
			connection.setReadTimeout(timeOut * 1000);
			connection.setRequestMethod(method);
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}
}
