package callback

/** An action a dialog runs for one of its buttons; its result is ignored. */
typealias CodeBlock = () -> Any?
