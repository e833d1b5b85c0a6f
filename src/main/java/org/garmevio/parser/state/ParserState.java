package org.garmevio.parser.state;

/**
 * A state of the line automaton of a parser. The states are shared singletons: they keep their
 * buffers only while one parser uses them.
 */
public interface ParserState {

	/**
	 * Handles a line, or the part of it that is left.
	 * @param parser the parser that runs the state
	 * @param line the text still to parse
	 * @return the rest of the line still to parse, null when the line is used up
	 */
	public String handle(StateParser parser, String line);

	/**
	 * Creates the elements of the text this state still holds. Called when the parser leaves the
	 * state and at the end of the file. By default the state holds nothing.
	 * @param parser the parser
	 */
	public default void resolve(StateParser parser) {
	}
}
