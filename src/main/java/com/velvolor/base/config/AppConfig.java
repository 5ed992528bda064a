/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.velvolor.base.config;

public class AppConfig {
}
