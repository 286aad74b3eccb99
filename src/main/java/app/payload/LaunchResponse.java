/*
 * Server answer for a launch call; a Result with untyped data.
 */
package app.payload;

import app.results.Result;

public class LaunchResponse extends Result<Object> {
}
