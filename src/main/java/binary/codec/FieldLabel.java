/*
 * Names the three labels a schema field can carry.
 */
package binary.codec;

/** The label of a schema field. */
public enum FieldLabel {
    REQUIRED, OPTIONAL, REPEATED
}
