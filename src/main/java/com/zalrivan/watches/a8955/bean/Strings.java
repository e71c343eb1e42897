/*
 * Empty class with no fields or methods.
 */
package com.zalrivan.watches.a8955.bean;

public class Strings {}
