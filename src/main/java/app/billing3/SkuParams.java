/*
 * Plain holder pairing a product id with its package name.
 */
package app.billing3;

/** A product and the package it is sold in. */
public class SkuParams {
    public String packageName;
    public String sku;
}
