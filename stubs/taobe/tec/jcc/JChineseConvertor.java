/*
 * Stand-in for the JChineseConvertor library, which no registry serves: it converts simplified
 * to traditional Chinese by handing on to opencc4j.
 */
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class JChineseConvertor {
	private static final JChineseConvertor INSTANCE = new JChineseConvertor();

	public static JChineseConvertor a() {
		return INSTANCE;
	}

	/** Simplified to traditional. */
	public String a(String simplified) {
		return ZhConverterUtil.toTraditional(simplified);
	}
}
