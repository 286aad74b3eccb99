/*
 * Server answer for a verify call; a Result with untyped data.
 */
package app.payload;

import app.results.Result;

public class VerifyResponse extends Result<Object> {
}
