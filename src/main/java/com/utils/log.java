/*
 * Declares an empty class with no fields or methods.
 */
package com.utils;

public class log {
}
