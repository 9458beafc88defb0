package app.text;

/** Text whose characters are made only when first read. */
public interface LazyCharSequence extends CharSequence {
}
