/*
 * Resolves the package macro to an article's package name during macro replacement.
 */
package org.garmevio.main.props;

import org.garmevio.model.Article;

public class PackageProperty {
    public static final String PACKAGE = "package";

    public String getPackage(Article article) {
        if (article != null) {
            String pack = article.getPackage();
            // A null article or null package gives an empty string, never null.
            if (pack != null) {
                return pack;
            }
            return "";
        } else
            return "";
    }
}
