package org.garmevio.parser.mediawiki;

import java.io.File;

import org.garmevio.model.Article;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.RootDirectory;
import org.garmevio.parser.state.RootStateParser;

/**
 * A parser to analyze an article written using mediawiki syntax. 
 *
 */
public class MediawikiParser extends RootStateParser {
	
	
	
	/**
	 * Constructor.
	 * @param model the global model
	 */
	public MediawikiParser(ArticlesModel model) {
		super(model);
	}
	/**
	 * Initialize states and resources.
	 */
	@Override
	public void initializeState(String name, RootDirectory root, String pack, File file) {
		super.initializeState(name, root, pack, file);
		// Every parse starts in InitState, which reads the header directives before any content.
		state = InitState.instance();
		previousState = InitState.instance();
	}

	/**
	 * Return the current article.
	 */
	@Override
	public Article getArticle() {
		return article;
	}
}
