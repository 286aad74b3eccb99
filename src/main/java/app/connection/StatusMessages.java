/*
 * Holds two fixed status strings as shared constants: a relogin-delay notice and a CFC mismatch
 * marker.
 */
package app.connection;

/**
 *StatusMessages // 统一状态说明
 */
public class StatusMessages{

	public static final String reloginDelayMessage = "RELOGIN MUST DELAY";

	public static final String cfcMismatchMessage = "CFC_MISMATCHED";
}
