package org.conscrypt;

final class y_2 {
    private y_2() {}

    static final boolean[] eGx = new boolean[0];

    static final byte[] eGy = new byte[0];

    static final char[] eGz = new char[0];

    static final double[] eGA = new double[0];

    static final int[] INT = new int[0];

    static final Class<?>[] eGB = new Class<?>[0];

    static final Object[] OBJECT = new Object[0];

    static final String[] eGC = new String[0];

    static final Throwable[] eGD = new Throwable[0];

    static final StackTraceElement[] eGE = new StackTraceElement[0];
}
