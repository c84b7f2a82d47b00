/*
 * Manages the server's RSA public key and uses it to encrypt parameters bound to this device.
 * fetchSecurityKey asks the server for the key, saveKey writes it to a private file as
 * "version|base64key", and loadKey parses that file into the static keyVersion and publicKey
 * fields. encrypt builds a plaintext that starts with 16 characters of the device id's MD5,
 * RSA-encrypts it, Base64-encodes it and prefixes the key version. All callers share this static
 * state, with no locking around it.
 */
package cn.selnemex.account.security;

import android.text.TextUtils;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.DeviceInfo;
import cn.selnemex.account.request.SdkHttpWorker;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.request.ServerUrl;
import cn.selnemex.account.sysinfo.DeviceIdProvider;
import cn.selnemex.account.sysinfo.FileIo;
import cn.selnemex.account.session.AccountConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

/**
 * 安全密钥管理类
 */
public class SecurityKeyManager {
	/**
	 * 公钥
	 */
	public static byte[] publicKey;

	/**
	 * key文件路径
	 */
	public static final String keyFilePath = AccountConfig.appContext.getFilesDir().getAbsolutePath() + File.separator + "uc_key.txt";

	/**
	 * 版本号
	 */
	public static int keyVersion = -1;

	/**
	 * 获取公钥
	 * 
	 * @return boolean 是否成功
	 */
	public static boolean fetchSecurityKey() {
		// Sends an empty JSON object as the request body; only the method name
		// "config.getSecurityKey" selects the call.
		SdkResponse response = SdkHttpWorker.postJson(ServerUrl.getBaseUrl(), "config.getSecurityKey", new JSONObject().toString(), DeviceInfo.userAgent);
		if (response.isSuccess()) {
			JSONObject jsonObject = (JSONObject) response.getData();
			String result = jsonObject.optString("securityKey");
			if (!TextUtils.isEmpty(result)) {
				// 本地存储公钥
				saveKey(result);
				// Reloads from the file rather than from the response string, so the stored text
				// must follow the "version|base64key" layout that loadKey parses.
				loadKey();
				return true;
			}
		}
		// A failed request or an empty securityKey leaves the in-memory key untouched.
		return false;
	}

	/**
	 * 判断安全密钥是否改变
	 * 
	 * @param securityKey
	 *            新的安全密钥
	 * @return boolean true:改变， false：没有改变
	 */
	public static boolean isKeyChanged(String securityKey) {
		// 判断是否存在key文件，没有的话视为已改变
		String key = "";
		File file = new File(keyFilePath);
		// Compares the whole file text with the new key exactly; a missing file always counts as
		// changed.
		if (file.exists()) {
			try {
				key = FileIo.readFile(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return !key.equals(securityKey);
		} else {
			return true;
		}
	}

	/**
	 * 存储公钥
	 * 
	 * @param key
	 *            公钥
	 * @return boolean 始终为true
	 */
	public static boolean saveKey(String key) {
		// 判断是否新的key
		if (isKeyChanged(key)) {
			// Writing only on change keeps an identical key from being rewritten; saveKey reports
			// true either way.
			writeFile(keyFilePath, key);
		}

		return true;
	}

	private static void writeFile(String path, String content) {
		try {
			File file = new File(path);
			// The old file is deleted and recreated so the new key replaces it entirely; any error
			// is printed and swallowed, so the caller is not told.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(path);
			out.write(content.getBytes("utf-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 载入公钥
	 */
	public static void loadKey() {
		String key = "";
		File file = new File(keyFilePath);
		try {
			if (file.exists()) {
				key = FileIo.readFile(file);
			}
			if (key != null) {
				// File text such as "3|<base64>" sets keyVersion to 3 and publicKey to the decoded
				// bytes.
				String[] temp = key.split("\\|");
				keyVersion = Integer.parseInt(temp[0]);
				publicKey = Base64Codec.decode(temp[1]);
			} else {
				Logger.debug("SecurityCtrl", "loadKey", "assets目录没有uc_key.txt");
			}
		} catch (SecurityKeyException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * RSA加密
	 * 
	 * @param data
	 *            加密内容
	 * @return byte[]
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] rsaEncrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Uses whatever key loadKey last set; encrypt is the path that makes sure one has been
		// loaded.
		return RsaCipher.encrypt(data, publicKey);
	}

	/**
	 * 加密（Base64编码）
	 * 
	 * @param text
	 *            明文
	 * @return String
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static String encryptPayload(String text) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// The text is taken as UTF-8 before encryption, and the ciphertext comes back as Base64
		// text.
		return Base64Codec.encode(rsaEncrypt(text.getBytes("utf-8")));
	}

	/**
	 * 模式2加密方法 随机拼接方式
	 * 
	 * @param text
	 *            加密内容
	 * @param value
	 *            DeviceID
	 * @return String
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static String encryptWithNonce(String text, String value) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		String nextphaseText;
		String nextphase;
		String finalSign;
		int rand = -1;

		// A six-digit number from 100000 to 999999, so the plaintext differs between calls with
		// the same text.
		rand = (int) Math.round((Math.random() * 899999) + 100000);
		// Characters 1 to 16 of the 32-character MD5 hex, skipping the first.
		nextphase = Md5Util.md5Hex(value).substring(1, 17);
		nextphase += "|";
		nextphase += String.valueOf(rand);
		nextphase += "|";
		nextphase += text;

		// The plaintext is "hash16|rand|text" and must fit one RSA block once encoded as UTF-8, so
		// long text throws IllegalBlockSizeException; the result looks like "3|<base64
		// ciphertext>".
		nextphaseText = encryptPayload(nextphase);
		finalSign = String.valueOf(keyVersion) + "|";
		finalSign = finalSign + nextphaseText;

		return finalSign;
	}

	/**
	 * 模式1加密方法 md5加密方式
	 * 
	 * @param text
	 *            加密内容
	 * @param value
	 *            DeviceID
	 * @return String
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static String encryptWithHashPrefix(String text, String value) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String nextphaseText;
		String nextphase;
		String finalSign;

		nextphase = Md5Util.md5Hex(value).substring(1, 17);
		// The empty middle field keeps the three-field layout of mode 2, without the random
		// number.
		nextphase += "||";
		nextphase += text;

		nextphaseText = encryptPayload(nextphase);
		finalSign = String.valueOf(keyVersion) + "|";
		finalSign = finalSign + nextphaseText;

		return finalSign;
	}

	/**
	 * 加密
	 * 
	 * @param paramMode
	 *            加密方式（1或2）
	 * @param paramValue
	 *            参数值
	 * @return String
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String encrypt(int paramMode, String paramValue) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		// 如果没有载入公钥或已有版本号，则调用载入公钥接口
		if (publicKey == null || keyVersion > 0) {
			// Reached when no key is in memory or a positive version is set, so once a key with a
			// positive version is loaded, every call re-reads the key file.
			loadKey();
		}

		String result = "";
		// The device id is hashed into the plaintext, tying the result to this device.
		String value = DeviceIdProvider.getDeviceId(AccountConfig.appContext);
		switch (paramMode) {
		case 1:
			result = encryptWithHashPrefix(paramValue, value);
			break;
		case 2:
			result = encryptWithNonce(paramValue, value);
			break;
		// Any mode other than 1 or 2 returns an empty string without encrypting.
		default:
			break;
		}
		return result;
	}
}
