/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvarex.hxsdk.values;

public final class Styles {
}
