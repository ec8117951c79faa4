/*
 * Declares an empty final class that cannot be subclassed.
 */
package com.solrotor.app.constants;

public final class AppConfig {
}
