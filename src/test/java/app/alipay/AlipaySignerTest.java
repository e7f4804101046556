/*
 * Checks that AlipaySigner.buildPayInfo yields order text signed with the given merchant key. It
 * signs with a fresh 1024-bit RSA key and splits the result at the sign marker. It checks the
 * order's fields and the trailing sign type, then verifies the signature over the order part with
 * the matching public key.
 */
package app.alipay;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Alipay order text the top-up and payment screens hand to the SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlipaySignerTest {

    @Test
    public void orderIsSignedWithTheMerchantKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // getEncoded gives the private key in its standard encoding; NO_WRAP keeps the Base64 on
        // one line.
        String privateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);

        String payInfo = AlipaySigner.buildPayInfo("2088001", "shop@school.example", "UC123", "Top up", "100.00",
                "https://gateway.example/notify", "5m", "alipay", privateKey);

        // Everything before this marker is the signed order text.
        int signAt = payInfo.indexOf("&sign=\"");
        String order = payInfo.substring(0, signAt);
        assertTrue(order.contains("out_trade_no=\"UC123\"") && order.contains("total_fee=\"100.00\"") && order.contains("it_b_pay=\"5m\""));
        assertTrue(payInfo.endsWith("&sign_type=\"RSA\""));
        // Adding 7 skips the seven characters of &sign=" and the value runs to the next quote.
        String sign = payInfo.substring(signAt + 7, payInfo.indexOf('"', signAt + 7));
        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(order.getBytes(StandardCharsets.UTF_8));
        // The signature travels URL-encoded Base64, so it is decoded in the reverse order before
        // verifying.
        assertTrue(verifier.verify(Base64.decode(URLDecoder.decode(sign, "UTF-8"), Base64.DEFAULT)));
    }
}
