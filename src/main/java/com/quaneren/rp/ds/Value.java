/*
 * Abstract base whose only contract is that each subclass supplies its own toString.
 */
package com.quaneren.rp.ds;

public abstract class Value {
	public abstract String toString();
}
