package app.core;

import util.StringDecoder;

/**
 * Clase con la clave para los reportes de error.
 */
public class ReportKeys {

    public static final String reportErrorKey = StringDecoder.decode(new byte[]{}, "");

}
