/*
 * Fieldless type, usable as Result<Empty> when a response carries no data.
 */
package app.results;

public class Empty {
}
