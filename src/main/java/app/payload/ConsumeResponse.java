/*
 * Server answer for a consume call; a Result with untyped data.
 */
package app.payload;

import app.results.Result;

public class ConsumeResponse extends Result<Object> {
}
