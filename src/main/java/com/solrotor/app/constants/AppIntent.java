/*
 * Declares an empty public class with no fields or methods.
 */
package com.solrotor.app.constants;

public class AppIntent {
}
