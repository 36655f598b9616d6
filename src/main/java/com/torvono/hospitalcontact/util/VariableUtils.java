/*
 * Declares an empty utility class with no fields or methods.
 */
package com.torvono.hospitalcontact.util;

public class VariableUtils {
}
