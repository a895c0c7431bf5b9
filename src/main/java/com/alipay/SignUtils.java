/*
 * Produces a SHA1withRSA signature of a string's UTF-8 bytes from a base64 PKCS#8 RSA private key,
 * and returns the signature as standard base64.
 */
package com.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * RSA签名
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * @param content 待签名内容
	 * @param privateKey base64编码的PKCS#8私钥
	 * @return base64编码的签名，私钥无效时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The MIME decoder ignores line breaks and other non-base64 characters in the key
			// text.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.getMimeDecoder().decode(privateKey));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			// Any failure, from a malformed key to an unknown algorithm, is printed and turns into
			// a null result.
			e.printStackTrace();
		}
		return null;
	}
}
