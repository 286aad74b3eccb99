package binary.codec;

/** The label of a schema field. */
public enum Prefs {
    REQUIRED, OPTIONAL, REPEATED
}
