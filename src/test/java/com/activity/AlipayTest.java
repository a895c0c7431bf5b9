/*
 * Plain JUnit checks of the payment helpers. PayResult must take the status and result from inside
 * their braces, keeping nested braces. SignUtils.sign must produce a base64 SHA1-with-RSA
 * signature that verifies under the matching public key, and must return null for a key it cannot
 * read.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.PayResult;
import com.alipay.SignUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

/** The rules the payments rest on: reading the billing answer and signing the order info. Plain JUnit. */
public class AlipayTest {

	@Test
	public void payResultExtractsStatusAndResult() {
		// The result keeps its inner braces, so parsing must stop at the last closing brace, not
		// the first.
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"1\";sign={a}}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("partner=\"1\";sign={a}", paid.getResult());
		// An empty result section yields an empty string, not null.
		PayResult cancelled = new PayResult("resultStatus={6001};memo={用户取消};result={}");
		assertEquals("6001", cancelled.getResultStatus());
		assertEquals("", cancelled.getResult());
	}

	@Test
	public void signVerifiesWithMatchingKeyAndFailsOnBadKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A fresh 1024-bit pair is made each run, so no key is stored in the test; the private key
		// is passed as base64 of its PKCS#8 encoding.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String content = "partner=\"p\"&total_fee=\"30\"";
		String sign = SignUtils.sign(content, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
		Signature verifier = Signature.getInstance("SHA1WithRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update(content.getBytes(StandardCharsets.UTF_8));
		assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));
		// An unreadable key gives null instead of an exception.
		assertNull(SignUtils.sign(content, "not a key"));
	}
}
