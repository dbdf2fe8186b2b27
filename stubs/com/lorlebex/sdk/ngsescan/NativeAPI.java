// Stands in for the antivirus SDK's native engine (com.lorlebex.sdk.ngsescan.NativeAPI, not served).
package com.lorlebex.sdk.ngsescan;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The APK fingerprint ("hmc"), here the SHA-256 of the file in hex; "" when it cannot be read. */
public class NativeAPI {

    public static String getHmc(Context context, String apkPath) {
        if (apkPath == null) {
            return "";
        }
        try (InputStream in = new FileInputStream(apkPath)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
