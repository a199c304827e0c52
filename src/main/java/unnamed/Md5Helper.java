/*
 * Returns the MD5 digest of a string as 32 lowercase hex digits, or null if hashing fails.
 */
package unnamed;

import com.selrevan.cet4dede.WordApplication;

import java.security.MessageDigest;

public class Md5Helper {

	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");

			for (int i = 0; i < messageDigest.length; i++) {
				// Java bytes are signed, so 0xAB arrives as -85, and adding 256 gives 171, printed
				// "ab". Values below 16 get a leading zero, so 0x0F prints "0f" and every byte
				// takes exactly two digits.
				int byteVal = messageDigest[i];
				if (byteVal < 0) {
					byteVal += 256;
				}
				if (byteVal < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(byteVal));
			}
			return hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
			return null;
		}
	}
}
