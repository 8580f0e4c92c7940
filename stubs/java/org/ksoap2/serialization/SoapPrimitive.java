/*
 * Stand-in for the ksoap2 library: a simple value of a reply (the text of
 * one element).
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
