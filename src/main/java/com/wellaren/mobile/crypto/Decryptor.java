/*
 * Every decrypt call throws an Exception, whatever the data, so each caller needs a catch around
 * it.
 */
package com.wellaren.mobile.crypto;

/**
 * Decryptor of the app's encrypted metadata resource. The metadata stays encrypted in this build:
 * decrypt decodes nothing and always throws, so AppConfig logs the failure and keeps its fields
 * unset.
 */
public final class Decryptor {

	private String key;

	public Decryptor(String key) {
		this.key = key;
	}

	public final String decrypt(String data) throws Exception {
		throw new Exception("Decryptor decodes nothing: the metadata stays encrypted");
	}
}
