package com.obnedor.clink.gui.textvar;

/**
 * A named piece of text; "${textvar" + key + "}" in component text is replaced by the value.
 * Variables order and match by key alone, case-sensitively.
 */
public class TextVariable implements Comparable<TextVariable> {

	private String key;
	private String value;

	public TextVariable() {
		super();
	}

	public TextVariable(final String key, final String value) {
		super();
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	@Override
	public int compareTo(final TextVariable that) {
		return key.compareTo(that.key);
	}

	@Override
	public String toString() {
		return key + " = " + value;
	}
}
