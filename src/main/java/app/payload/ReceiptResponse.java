/*
 * Server answer for a receipt call; a Result with untyped data.
 */
package app.payload;

import app.results.Result;

public class ReceiptResponse extends Result<Object> {
}
