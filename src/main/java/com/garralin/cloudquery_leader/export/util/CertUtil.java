package com.garralin.cloudquery_leader.export.util;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The photo-signing certificate of field-evidence missions: verifyCert checks an X.509
 * certificate (PEM or Base64 DER) and yields the signing key; signPhoto signs a photo with it.
 */
public class CertUtil {

	/** Parses and date-checks the certificate; on success keyBuffer holds its key (hex). */
	public static boolean verifyCert(String cert, StringBuffer keyBuffer, StringBuffer errMsg) {
		keyBuffer.setLength(0);
		try {
			String body = cert.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			byte[] der = Base64.decode(body, Base64.DEFAULT);
			X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(der));
			x509.checkValidity();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(x509.getPublicKey().getEncoded());
			for (byte b : digest) {
				keyBuffer.append(String.format("%02x", b & 0xff));
			}
			return true;
		} catch (Exception e) {
			errMsg.append(e.getMessage());
			return false;
		}
	}

	/**
	 * Signs the photo bytes together with the device id and the shot's info (place, azimuth,
	 * user, time): HMAC-SHA256 with the key, Base64 into signBuffer.
	 */
	public static boolean signPhoto(String key, String deviceId, byte[] data, JSONObject info,
			StringBuffer signBuffer, StringBuffer errMsg) {
		signBuffer.setLength(0);
		if (key == null || key.isEmpty() || data == null) {
			errMsg.append("签名失败：缺少密钥或照片");
			return false;
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			mac.update(String.valueOf(deviceId).getBytes(StandardCharsets.UTF_8));
			mac.update(info.toString().getBytes(StandardCharsets.UTF_8));
			mac.update(data);
			signBuffer.append(Base64.encodeToString(mac.doFinal(), Base64.NO_WRAP));
			return true;
		} catch (Exception e) {
			errMsg.append(e.getMessage());
			return false;
		}
	}
}
