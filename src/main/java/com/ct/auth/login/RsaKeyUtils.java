/*
 * Holds an embedded Base64 RSA public key and checks, when the class loads, that it parses as an
 * X.509-encoded key. Hex helpers convert hex text to bytes.
 */
package com.ct.auth.login;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class RsaKeyUtils {

    public static String publicKey;

    static {
        publicKey = "";
        // Runs once when the class loads.
        initPublicKey();
    }

    /**
     * 初始化公钥
     */
    public static void initPublicKey() {
        publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5se07mkN71qsSJHjZ2Z0+Z+4LlLvf2sz7Md38VAa3EmAOvI7vZp3hbAxicL724ylcmisTPtZQhT/9C+25AELqy9PN9JmzKpwoVTUoJvxG4BoyT49+gGVl6s6zo1byNoHUzTfkmRfmC9MC53HvG8GwKP5xtcdptFjAIcgIR7oAWQIDAQAB";
        try {
            // Failures are swallowed, so publicKey keeps its value even if it does not parse.
            checkPublicKey(publicKey);
        } catch (Exception e) {
        }
    }

    /**
     * hex转字节
     */
    public static byte[] hexToBytes(String byteStr) {
        byte[] byteArray = null;
        if (byteStr != null && !byteStr.equals("")) {
            // Produces length/2 bytes, so an odd trailing character is ignored; null or empty
            // input returns null. For example, "1F" gives (1 << 4) | 15 = 31.
            byteArray = new byte[byteStr.length() / 2];
            for (int i = 0; i < byteArray.length; i++) {
                int subInt = (hexCharToByte(byteStr.toUpperCase().toCharArray()[2 * i]) << 4) | hexCharToByte(byteStr.toUpperCase().toCharArray()[2 * i + 1]);
                byteArray[i] = (byte) subInt;
            }
        }
        return byteArray;
    }

    /**
     * hex字符转字节
     */
    public static byte hexCharToByte(char ch) {
        // Looks the character up in an uppercase table, which is why callers uppercase first. A
        // non-hex character gives -1.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * 检查publicKey是否合法
     */
    public static void checkPublicKey(String publicKey) throws Exception {
        try {
            byte[] buffer = StringCodec.decodeBase64(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // Maps three failure kinds to exceptions with messages. Other runtime errors, such as
            // IllegalArgumentException from malformed Base64, propagate unchanged.
            RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(buffer));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }
}
