/*
 * Declares an AndroidTestCase subclass whose body adds no members.
 */
package com.lanveria.bigtwopoker;

import android.test.AndroidTestCase;

public class Test extends AndroidTestCase {

}
