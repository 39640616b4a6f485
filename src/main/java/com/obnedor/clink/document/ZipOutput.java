/*
 * Carries an array of zip entries and an array of byte arrays in two public fields.
 */
package com.obnedor.clink.document;

import java.util.zip.ZipEntry;

public class ZipOutput {
	public ZipEntry[] zipEntries;
	public byte[][] byteArrays;
	public ZipOutput(ZipEntry[] zipEntries, byte[][] byteArrays) {
		this.zipEntries = zipEntries;
		this.byteArrays = byteArrays;
	}
}
