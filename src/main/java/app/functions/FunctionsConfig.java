package app.functions;

/** Settings of a Functions client. */
public class FunctionsConfig {
}
