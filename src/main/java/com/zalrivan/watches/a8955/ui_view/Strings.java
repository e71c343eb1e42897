/*
 * Empty class that declares no members or behaviour.
 */
package com.zalrivan.watches.a8955.ui_view;

public class Strings {
}
