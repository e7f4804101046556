/*
 * Builds the order text for the Alipay SDK as fixed-order key="value" pairs joined by "&", then
 * signs that exact text with SHA1withRSA. The signature and sign_type are appended last, so they
 * are not covered by the signature.
 */
package app.alipay;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds the order text handed to the Alipay SDK (PayTask) for the merchant the payment gateway
 * names, signed with the merchant's RSA private key (Base64 PKCS#8) that the gateway returns.
 */
public final class AlipaySigner {

    public static String buildPayInfo(String partner, String sellerId, String outTradeNo, String subject, String totalFee,
            String notifyUrl, String timeout, String body, String privateKey) {
        String orderInfo = "partner=\"" + partner + "\""
                + "&seller_id=\"" + sellerId + "\""
                + "&out_trade_no=\"" + outTradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + totalFee + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"" + timeout + "\"";
        // Any failure in decoding the key, signing or URL-encoding lands in the catch below.
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(orderInfo.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 signature on one line with no line breaks.
            String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            // URL-encoding turns the Base64 characters "+", "/" and "=" into escapes, so they are
            // carried literally inside the order text.
            return orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller gets the order text without sign or sign_type fields.
            return orderInfo;
        }
    }
}
