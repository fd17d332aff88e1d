// Stand-in for the private SM2/SM3 helper atlas.cloud.encrypt.util.Sm2Cipher (not served by any
// registry): hands on to BouncyCastle. encrypt is SM2 (C1C3C2, hex) to the public key of the key
// pair below, whose private key a server stand-in can use to decrypt; digest is SM3 (hex).
package atlas.cloud.encrypt.util;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class Sm2Cipher {
    /** The private key of this stand-in's SM2 key pair (hex); the public key is G times it. */
    public static final String PRIVATE_KEY_HEX = "fde9b374ac4f2aaf0c7da93dcec674c0c2a1455e48572fb77d7dd9b7730bea87";

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    public static String encrypt(String plainText) throws InvalidCipherTextException {
        ECPublicKeyParameters publicKey = new ECPublicKeyParameters(
                CURVE.getG().multiply(new BigInteger(PRIVATE_KEY_HEX, 16)).normalize(), DOMAIN);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey, new SecureRandom()));
        byte[] in = plainText.getBytes(StandardCharsets.UTF_8);
        return Hex.toHexString(engine.processBlock(in, 0, in.length));
    }

    public static String digest(byte[] data) {
        SM3Digest sm3 = new SM3Digest();
        sm3.update(data, 0, data.length);
        byte[] out = new byte[sm3.getDigestSize()];
        sm3.doFinal(out, 0);
        return Hex.toHexString(out);
    }
}
