/*
 * Declares a class with no fields or methods.
 */
package com.sydafen.pottybaby.utils;

public class AppConstants {
}
