package kr.co.torsafen.tool;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kr.co.pelrerex.mokeywallpaper_v3.tool.SimpleCrypto;

/**
 * Deterministic AES (ECB, PKCS5 padding) over UTF-8 text, written as upper-case hex with the
 * SimpleCrypto helpers. The key is the first 16 bytes of SHA-256(SimpleCrypto.SEED_PASSWORD), so
 * equal input always gives equal output and decrypt reverses encrypt. decrypt throws on text that
 * is not such a value; callers catch that and keep the raw text.
 */
public class SimpleCryptoV2
{
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String cleartext) throws Exception
	{
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		return SimpleCrypto.toHex(cipher.doFinal(cleartext.getBytes("UTF-8")));
	}

	public static String decrypt(String encrypted) throws Exception
	{
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		return new String(cipher.doFinal(SimpleCrypto.toByte(encrypted)), "UTF-8");
	}

	private static SecretKeySpec getKey() throws Exception
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(SimpleCrypto.SEED_PASSWORD.getBytes("UTF-8"));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}
}
