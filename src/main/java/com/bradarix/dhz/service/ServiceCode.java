/*
 * Declares an empty class with no fields or methods.
 */
package com.bradarix.dhz.service;

public class ServiceCode {
}
