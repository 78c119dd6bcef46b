/*
 * Declares a class with no fields or methods.
 */
package com.lanveria.bigtwopoker.util;

public class CardResUtil
{
}
