/*
 * One method supplies elapsed real time; implementations choose the source.
 */
package app.timing;

public interface Clock {
    long elapsedRealtime();
}
