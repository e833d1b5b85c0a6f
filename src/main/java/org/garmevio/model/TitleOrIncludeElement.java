package org.garmevio.model;

/**
 * <p>Sowohl {@link TitledElement}s
 * wie auch Element, die einen Titel <em>vererben</em> können
 * etwa mit Hilfe eines {@link XMLInclude}s,
 * implementieren dieses Interface,
 * das selbst zunächst keine Funktionalität anbietet.</p>
 */

public interface TitleOrIncludeElement {



}
