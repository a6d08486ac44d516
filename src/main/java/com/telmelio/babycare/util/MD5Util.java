/*
 * Computes MD5 digests as lowercase hex strings from a stream, a File or a path, and compares them
 * with an expected value. The File and path forms open a stream, delegate to the stream form and
 * close the stream in finally. The stream form reads 1 KB chunks until end of stream and leaves
 * the caller's stream open.
 */
package com.telmelio.babycare.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	
	public static String getMD5(InputStream is) throws NoSuchAlgorithmException, IOException {
		StringBuffer sb = new StringBuffer();
		MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
		byte[] bs = new byte[1024];
		int read = -1;
		while((read = is.read(bs)) != -1) {
			digest.update(bs, 0, read);
		}
		byte[] result = digest.digest();
		for (int i = 0; i < result.length; i++) {
			// Adding 0x100 forces three hex digits, and substring(1) keeps the last two. For
			// example, byte 0x0A gives 266, then "10a", then "0a".
			sb.append(Integer.toString((result[i] & 0xFF) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}
	
	public static String getMD5(File f) throws NoSuchAlgorithmException, IOException {
		FileInputStream fis = new FileInputStream(f);
		try {
			return getMD5(fis);
		} finally {
			fis.close();
		}
	}
	
	public static String getMD5(String fileName) throws NoSuchAlgorithmException, IOException {
		FileInputStream fis = new FileInputStream(fileName);
		try {
			return getMD5(fis);
		} finally {
			fis.close();
		}
	}
	
	public static boolean md5CheckSum(InputStream is, String md5) 
			throws NoSuchAlgorithmException, IOException {
		// The comparison is case-sensitive against the lowercase output.
		return getMD5(is).equals(md5);
	}
	
	public static boolean md5CheckSum(File f, String md5) 
			throws NoSuchAlgorithmException, IOException {
		return getMD5(f).equals(md5);
	}
	
	public static boolean md5CheckSum(String fileName, String md5) 
			throws NoSuchAlgorithmException, IOException {
		return getMD5(fileName).equals(md5);
	}
}
