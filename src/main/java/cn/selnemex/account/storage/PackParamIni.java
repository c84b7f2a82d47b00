/*
 * Reads the asset file named in fileName, whose lines are encoded key=value pairs, either
 * collecting parameters by key prefix or tracking the file's MD5. savePackFileMd5 stores the
 * current MD5 through SdkPreference, and isPackFileChanged compares a fresh MD5 of the caller's
 * context asset against that stored value.
 */
package cn.selnemex.account.storage;

import android.content.Context;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.security.Md5Util;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.crypto.PayloadCodec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 提供读取打包参数的方法
 *
 */
public class PackParamIni {
	private static String fileName = "UCGameConfig.ini";
	private static HashMap packParams = null;

	/**
	 * 用户获取与key前缀相同的所有打包参数
	 * @param keyPrefix
	 *            ：参数前缀
     *
	 * @return 符合规则的参数
	 */
	public static HashMap getPackParamsWithKeyPrefix(String keyPrefix) {
		HashMap _params = new HashMap();
		InputStream stream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		String text = "";
		try {
			// The asset is reopened and reread on every call.
			stream = UiHelper.getContext().getAssets().open(fileName);
			inputStreamReader = new InputStreamReader(stream);
			bufferedReader = new BufferedReader(inputStreamReader, 1024);
			String keyValuePair = null;
			while ((keyValuePair = bufferedReader.readLine()) != null) {
				// Each raw line is passed through PayloadCodec.decodeText, and only the decoded
				// text is split.
				text = PayloadCodec.decodeText(keyValuePair);
				// The limit of 2 splits at the first '=' only: "a=b=c" gives key "a" and value
				// "b=c"; a line with no '=' yields one element and is skipped.
				String[] keyValuePairs = text.split("=", 2);
				if (2 == keyValuePairs.length) {
					// The first occurrence of a key wins; a later duplicate is logged as a
					// warning, and a key without the prefix only produces a debug log.
					if (!_params.containsKey(keyValuePairs[0])
							&& keyValuePairs[0].startsWith(keyPrefix)) {
						_params.put(keyValuePairs[0], keyValuePairs[1]);
					} else {
						if (_params.containsKey(keyValuePairs[0])) {
							Logger.warn("PackParamIni",
									"getPackParamsWithKeyPrefix", "打包渠道参数存在相同的参数");
						} else {
							Logger.debug("PackParamIni",
									"getPackParamsWithKeyPrefix", "打包渠道参数不存在扩展参数");
						}
					}
				}
			}
		} catch (IOException e) {
			Logger.warn("PackParamIni", "getPackParamsWithKeyPrefix",
					"解析打包渠道参数信息错误：" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            // The returned map holds only the pairs collected before any exception.
            AppLog.closeQuietly(inputStreamReader);
            AppLog.closeQuietly(bufferedReader);
		}
		return _params;
	}

	/**
	 * 记录包文件md5值
	 */
	public static void savePackFileMd5() {
		InputStream is = null;
		String packMd5 = null;
		try {
			is = UiHelper.getContext().getAssets().open(fileName);			
		} catch (IOException e) {
			Logger.warn("PackParamIni", "savePackFileMd5","打包渠道文件读取异常："+e.getMessage());
		}		
		packMd5 = Md5Util.md5OfStream(is);
		if(packMd5 != null)
			SdkPreference.setPackFileMd5(packMd5);
	}

	/**
	 * 包文件是否已改变
	 * @param context
     *               环境变量
	 * @return boolean
	 */
	public static boolean isPackFileChanged(Context context) {
		InputStream is = null;
		String currentMd5 = null;
		try {
			is = context.getAssets().open(fileName);
			currentMd5 = Md5Util.md5OfStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String savedMd5 = SdkPreference.getPackFileMd5();		
		// A missing saved value counts as a change, so this returns true until savePackFileMd5 has
		// stored one.
		return (savedMd5 == null) || !savedMd5.equals(currentMd5);
	}
}
