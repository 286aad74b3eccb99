/*
 * Holds a product's fields as public strings for JSON serialization.
 */
package com.appsflyer;

/** A product sent to JS: id, price, title, type. */
public class ProductItem {
    public String id;
    public String Mo;
    public String Mp;
    public String type;
}
