/*
 * Plain holder of two public strings, a name and a text, with no behavior.
 */
package app.results;

public class Pair {
    public String name;
    public String text;
}
