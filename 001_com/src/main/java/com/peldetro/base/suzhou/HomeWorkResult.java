/*
 * An empty class with no fields or methods.
 */
package com.peldetro.base.suzhou;

public class HomeWorkResult {
}
