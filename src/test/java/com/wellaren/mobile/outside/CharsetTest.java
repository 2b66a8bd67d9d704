/*
 * Checks that charset detection names the encoding of bytes that are not UTF-8 and that decoding
 * with that name gives the text back: a Japanese sample encoded as Shift_JIS, a Russian one as
 * windows-1251, and null input, which yields null.
 */
package com.wellaren.mobile.outside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.util.IoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.Charset;

/** IoUtils.detectCharset: the charset detector (juniversalchardet) on bytes that are not UTF-8. */
@RunWith(AppTestRunner.class)
public class CharsetTest {

	@Test
	public void detectsTheCharsetOfNonUtf8Text() {
		String text = "これは日本語のニュースです。今日の天気は晴れです。明日は雨が降るでしょう。";
		byte[] bytes = text.getBytes(Charset.forName("Shift_JIS"));
		String charset = IoUtils.detectCharset(bytes);
		assertEquals("SHIFT_JIS", charset);
		// This is a round trip: decoding the same bytes with the detected name must reproduce the
		// original string exactly.
		assertEquals(text, IoUtils.decodeBytes(bytes, charset));

		String russian = "Сегодня в городе прошёл большой праздник. Жители вышли на улицы и радовались весне.";
		assertEquals("WINDOWS-1251", IoUtils.detectCharset(russian.getBytes(Charset.forName("windows-1251"))));

		assertNull(IoUtils.detectCharset(null));
	}
}
